package com.uc.compass.export.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.ColorInt;

import com.uc.compass.base.OnWebScrollEventListener;
import com.uc.compass.export.annotation.Api;
import com.uc.compass.export.module.message.ICompassJSBridge;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.PrerenderHandler;

import java.util.Map;

/**
 * Compass web page control interface
 */
@Api
public interface ICompassWebView extends IBaseView {
    /**
     * Key name used to request the backup renderer.
     */
    String KEY_USE_BACKUP_RENDER = "useBackupRender";

    WebView getWebView();

    View getView();

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void reload();

    void loadData(String url, String mimeType);

    /**
     * Starts prerendering a page; minNetLevel and flag are passed through unchanged.
     */
    void addPrerender(String url, String method, int minNetLevel, int flag,
                      PrerenderHandler.PrerenderClient client);

    void evaluateJavascript(String script);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    void stopLoading();

    void goBack();

    boolean canGoBack();

    /**
     * Data bridge access
     * @param object JS object
     * @param name name under which the object is exposed to JS
     */
    void addJavascriptInterface(Object object, String name);

    void resume();

    void pause();

    Bitmap requestSnapshot();

    void destroy();

    void setClient(IClient client);

    IClient getClient();

    void addOnScrollEventListener(OnWebScrollEventListener listener);

    /**
     * whether it is a Preload page
     */
    boolean isPrerender();

    /**
     * Modify the background color
     * @param bgColor Bgcolor value
     */
    void setBackgroundColor(@ColorInt int bgColor);

    /**
     * Enables or disables horizontal scrolling inside the page
     * @param enable whether inner horizontal scrolling is enabled
     */
    void setEnableInnerHorizontalScroll(boolean enable);

    /**
     * Injects script to run at the earliest stage of page load.
     */
    void injectT0JS(String js);

    /**
     * The finished flag marks whether this is the last injected script.
     */
    void injectT0JS(String js, boolean finished);

    /**
     * CompassJSBridge interface
     */
    ICompassJSBridge getJSBridge();

    /**
     * web view callback
     */
    @Api
    interface IClient {
        /**
         * Callbacks from the web view; all methods must be implemented, including deprecated ones.
         */
        void onPageStarted(ICompassWebView view, String url, Bitmap favicon);

        void onPageFinished(ICompassWebView view, String url);

        void onWebViewEvent(ICompassWebView view, int event, Object obj);

        void onProgressChanged(ICompassWebView view, int newProgress);

        void onReceivedTitle(ICompassWebView view, String title);

        void onWebViewLoading(ICompassWebView view, String url);

        WebResourceResponse shouldInterceptRequest(ICompassWebView view, WebResourceRequest request);

        void doUpdateVisitedHistory(ICompassWebView view, String url, boolean isReload);

        void onReceivedError(ICompassWebView view, int errorCode, String description, String failingUrl);

        /**
         * Returns the HTML of a custom error page for the failed load.
         */
        String populateErrorPage(WebView webView, String host, int errorCode, String faildingUrl);

        void onReload();

        void didOverscroll(int deltaX, int deltaY);

        /**
         * disused, do not use
         */
        @Deprecated
        void checkResourceResult(WebResourceRequest request, WebResourceResponse response);
    }

    /**
     * Values for the resType argument of onHitResource.
     */
    @interface ResourceType {
        int PARS = 1;
        int OTHER = 2;
    }

    /**
     * Optional hooks from the extension window around requests, pauses and destruction.
     */
    @Api
    interface IExtensionClient {
        /**
         * notify the extension window that a webView is Pause()
         */
        void onPause(ICompassWebView webView);

        /**
         * check whether the server intercepts the current network request or not
         */
        boolean isInterceptEnabled(ICompassWebView webView, WebResourceRequest request);

        /**
         * called when a url is about to be loaded
         */
        boolean onUrlLoading(ICompassWebView webView, WebResourceRequest request);

        /**
         * Reports a resource hit, whether it came from the server, and its ResourceType.
         */
        void onHitResource(ICompassWebView webView, String resUrl, boolean fromServer, @ResourceType int resType);

        /**
         * get statistics
         */
        Map<String, String> getCustomStatData(String useUrl);

        /**
         * called before the webView is destroyed
         */
        void onBeforeDestroy(ICompassWebView webView);
    }

    /**
     * Told when frames inside the web view are created or deleted.
     */
    @Api
    interface IFrameClient {
        void onFrameCreated(ICompassWebView webView, String frame);

        void onFrameDeleted(ICompassWebView webView, String frame);
    }

    @Api
    interface IWebCoreObserver {
        void registerWebCoreCallback(IWebCoreCallback callback);
    }

    @Api
    interface IWebCoreCallback {
        void onLoadSuccess();
    }

    @Api
    interface IPrerenderProvider {
        /**
         * Same as addPrerender on the view, plus a priority and extra HTTP headers.
         */
        void addPrerender(String url, String method, int minNetLevel, int flag, int priority,
                          Map<String, String> additionalHttpHeaders, PrerenderHandler.PrerenderClient client);
    }
}
