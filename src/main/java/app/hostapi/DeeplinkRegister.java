package app.hostapi;

/**
 * The host's deeplink registry; callers cast it to the window delegate that registers the routes.
 */
public interface DeeplinkRegister {
}
