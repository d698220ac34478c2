package webviewcallback;

/**
 * Listener for web view viewport, scroll, progress and reset events; viewport events carry the new
 * and old bounds plus whether JS set them.
 */
public interface WebViewListener {
    void onViewportChanged(int newLeft, int newTop, int newRight, int newBottom, int oldLeft, int oldTop, int oldRight, int oldBottom, boolean isJsSet);

    void onScrollChanged(int scrollY);

    void onProgress(int newProgress);

    void onReset();
}
