package app.hostapi;

/**
 * The host's web embed core; callers cast it to the resource listener.
 */
public interface WebEmbedCoreApi {
}
