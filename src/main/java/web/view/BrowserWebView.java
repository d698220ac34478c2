/*
 * Declares the contract for a browser web view wrapper: loading URLs or raw data, managing extra
 * headers and the user agent, lifecycle, JavaScript bridging, plugins and client callbacks,
 * exposed through the imported WebSettings, UCExtension and client types. Because it extends
 * WebCoreCallback, every implementation also receives web core progress and load-success events.
 */
package web.view;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.uc.nezha.adapter.impl.BrowserWebViewEx;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.extension.UCExtension;

import java.util.HashMap;
import java.util.Map;

public interface BrowserWebView extends WebCoreCallback {
    /**
     * Ready and created are separate callbacks; nothing in this interface registers them, so
     * implementations decide when each fires.
     */
    interface WebViewReadyListener {
        void onWebViewReady(BrowserWebView webView);
    }

    interface WebViewCreatedListener {
        void onWebViewCreated(BrowserWebView webView);
    }

    String resolveUrl(String url);
    String getUrl();
    String getTitle();
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);
    void loadUrl(String url);
    /**
     * The header map is raw-typed, so the compiler does not hold callers to String keys and
     * values.
     */
    void loadUrl(String url, Map additionalHttpHeaders);
    void reload();
    void setExtraHeaders(HashMap<String, String> mExtraHeaders);
    void setUserAgent(String userAgent);
    HashMap<String, String> getExtraHeaders();

    // WebView lifecycle
    void destroy();
    boolean isDestroyed();

    void attachTo(ViewGroup parentView, ViewGroup.LayoutParams layoutParams);

    void addScrollListener(BrowserWebViewEx.ScrollListener callback);

    String getOriginalUrl();
    boolean canGoForward();
    UCExtension getUCExtension2();

    void setUCClient(UCClient client);

    void addPlugin(AbstractWebPlugin plugin);

    WebSettings getSettings();
    void addJavascriptInterface(Object object, String name);

    Context getContext();
    /**
     * Exposes the underlying BrowserWebViewEx for calls this interface does not wrap.
     */
    BrowserWebViewEx getWebView();

    void evaluateJavascript(String script);
    void evaluateJavascript(String script, ValueCallback<String> callback);

    <T extends AbstractWebPlugin> T getPlugin(Class<T> cls);


    void setWebViewClient(WebViewClient webViewClient);
    void setWebChromeClient(WebChromeClient webChromeClient);
}
