/*
 * Contract for a page built around an ICompassWebView: it loads URLs, injects and evaluates
 * script, exposes page info, and reports to two hooks. IPageClient receives web view creation,
 * overscroll and resource-interception calls, while IPageCallback lets the page ask its container
 * to close.
 */
package com.uc.compass.page;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.export.annotation.Api;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

@Api
public interface ICompassPage extends IPage {

    /**
     * Standard URL of an empty document.
     */
    String ABOUT_BLANK = "about:blank";

    /**
     * 加载URL
     */
    void loadUrl(String url);

    void loadUrl(LoadUrlParams params);

    @Deprecated
    void destroy();

    /**
     * 获取当前页面的基本信息
     */
    CompassPageInfo getPageInfo();

    void setPageCallback(IPageCallback callback);

    ICompassWebView getWebView();

    void setClient(IPageClient client);

    void injectT0JS(String js);

    void injectT0JS(String js, boolean isInternalBridge);

    void evaluateJavascript(String jsCode);

    interface IPageClient {
        void onWebViewCreated(ICompassWebView webView);

        void didOverscroll(ICompassPage page, int distanceX, int distanceY);

        WebResourceResponse shouldInterceptRequest(
            ICompassWebView view, WebResourceRequest request);
    }

    /**
     * 页面回调接口
     */
    interface IPageCallback {

        /**
         * 关闭page所在container
         */
        void finishContainer();

    }
}
