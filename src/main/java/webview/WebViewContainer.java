package webview;

/**
 * A web view the host hands to the mini-game runtime (see app.minigame.MiniGameWebView).
 */
public interface WebViewContainer {

    /** Encodes a value for use in a URL or a javascript: call built by the game runtime. */
    String urlEncode(String value);
}
