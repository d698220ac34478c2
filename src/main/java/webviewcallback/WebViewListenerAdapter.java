package webviewcallback;

/**
 * No-op implementation of every WebViewListener method, so a subclass overrides only the callbacks
 * it needs and silently ignores the rest.
 */
public class WebViewListenerAdapter implements WebViewListener{
    @Override
    public void onViewportChanged(int newLeft, int newTop, int newRight, int newBottom, int oldLeft, int oldTop, int oldRight, int oldBottom, boolean isJsSet) {

    }

    @Override
    public void onScrollChanged(int scrollY) {

    }

    @Override
    public void onProgress(int newProgress) {

    }

    @Override
    public void onReset() {

    }
}
