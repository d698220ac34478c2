/*
 * Detaches an image info listener from a web view when run; ImageCounter posts it with a delay so
 * that counting stops after that time.
 */
package app.toolbox;

import com.uc.webview.internal.interfaces.IImageInfoListener;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

public final class ImageInfoTask implements Runnable {

    public final WebViewWrapper webView;
    public final IImageInfoListener listener;

    public ImageInfoTask(WebViewWrapper webView, IImageInfoListener listener) {
        this.webView = webView;
        this.listener = listener;
    }

    @Override
    public final void run() {
        WebViewWrapper webViewWrapper = webView;
        // If the browser web view is gone by then, nothing is removed.
        if (webViewWrapper.getBrowserWebView() != null) {
            ((WebViewImpl) webViewWrapper.getBrowserWebView()).removeImageInfoListener(listener);
        }
    }

}
