package app.hostapi;

/** What the AI-studio module asks of the browser: whether the feature is enabled for this user and build, and its theme. */
public interface BrowserApi {
    boolean isEnabled();

    /** Whether the browser shows its night theme. */
    boolean isNightMode();
}
