package app.hostapi;

/**
 * The host's mini game module; callers only fetch it before running the camera JS handlers.
 */
public interface MiniGame {
}
