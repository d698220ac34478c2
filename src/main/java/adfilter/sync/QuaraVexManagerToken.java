package adfilter.sync;

/**
 * Marker type for the QuaraVexManager constructor.
 */
public final class QuaraVexManagerToken {
}
