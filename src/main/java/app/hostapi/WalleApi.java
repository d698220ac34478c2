package app.hostapi;

/**
 * The host's resource pre-download module; callers cast it to the task listener.
 */
public interface WalleApi {
}
