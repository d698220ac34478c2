/*
 * Host contract: supplies the JS call matcher and declares the page-load error callback.
 */
package com.bririlin.publish.framework.compassweb;

import app.url.match.UrlPairMatcher;

public interface WebViewHost {

    interface ErrorCallback {
        //页面加载异常回调
        void onLoadError(WebViewHost webview, String url, int error, String msg);
    }

    UrlPairMatcher getJSCallback();
}
