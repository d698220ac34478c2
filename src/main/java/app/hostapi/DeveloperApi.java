package app.hostapi;

/**
 * The host's developer-menu module; callers only fetch it while building the developer menu.
 */
public interface DeveloperApi {
}
