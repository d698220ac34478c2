package app.camera7;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * Webview提供者
 */
public interface WebViewProvider {

    /**
     * 读取下标为index的Webview页面
     */
    WebViewWrapper getWebViewAt(int index);
}
