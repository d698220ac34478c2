package app.hostapi;

/** What the AI-studio module asks of the browser: whether the feature is enabled for this user and build. */
public interface BrowserApi {
    boolean isEnabled();
}
