package app.hostapi;

/**
 * The host's asset module; callers only check that it is set and cast it to the implementation.
 */
public interface AssetHelper {
}
