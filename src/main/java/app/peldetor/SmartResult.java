package app.peldetor;

/**
 * Marker for the receiver of smart compute results.
 */
public interface SmartResult {
}
