package app.hostapi;

/**
 * The host's start-up module; callers cast it to the camera controller base.
 */
public interface StartupApi {
}
