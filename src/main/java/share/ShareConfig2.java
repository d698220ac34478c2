package share;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * Single-method callback that receives a WebViewWrapper through onWebViewReady.
 */
public interface ShareConfig2 {
    void onWebViewReady(WebViewWrapper wvInitData);
}
