/*
 * Holds one bound WebView and its cached WebSettings so zoom support and text zoom can be set; the
 * setters do nothing until bindWebView has run.
 */
package adblock;

import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

/**
 * WebView设置
 */
public class WebViewSetting {

    private WebSettings webSettings;
    private WebView webView;

    /**
     * 绑定调用的WebView
     *
     * @param webView 待控制能力的WebView
     */
    public void bindWebView(WebView webView) {
        // Only the first bind counts; later calls are ignored, even with another WebView. Passing
        // null while unbound throws a NullPointerException at getSettings.
        if (null == this.webView) {
            this.webView = webView;
            this.webSettings = webView.getSettings();
        }
    }

    /**
     * 是否支持缩放
     *
     * @param capability 缩放能力
     */
    public void setSupportZoom(boolean capability) {
        // Silently skipped before a WebView is bound.
        if (webSettings != null)
            webSettings.setSupportZoom(capability);
    }

    /**
     * 设置字体缩放比例
     *
     * @param textZoom 文本缩放比例
     */
    public void setTextZoom(int textZoom) {
        if (webSettings != null)
            webSettings.setTextZoom(textZoom);
    }
}
