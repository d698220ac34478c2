package app.hostapi;

/**
 * The host's page statistics module; callers cast it to the page listener.
 */
public interface StatApi {
}
