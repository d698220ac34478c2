/*
 * WebView proxy handed to the member SDK that routes cookie reads and writes to the browser's
 * exported CookieManager and logs each call. The methods that remove all cookies, remove session
 * cookies and flush only log. Expired-cookie removal goes through the platform android.webkit
 * CookieManager instead. setCookie also mirrors a cookie set on an http URL to its https form.
 */
package com.alrivik.feature.velreria.ucc;

import com.ali.user.open.core.WebViewProxy;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.export.CookieManager;

public class UccWebviewProxy implements WebViewProxy {
    private static final String TAG = "UccWebviewProxy";

    private static void log(String content) {
        ULog.i(TAG, content);
    }

    @Override
    public void flush() {
        log("flush");
    }

    @Override
    public String getCookie(String url) {
        String result = CookieManager.getInstance().getCookie(url);
        log("param is " + url + "----> get cookie");
        return result;
    }

    @Override
    public void removeAllCookie() {
        log("removeAllCookie");
    }

    @Override
    public void removeExpiredCookie() {
        log("removeExpiredCookie");
        // This call targets the platform cookie store, not the exported one used by the other
        // methods.
        android.webkit.CookieManager.getInstance().removeExpiredCookie();
    }

    @Override
    public void removeSessionCookie() {
        log("removeSessionCookie");
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        log("setAcceptCookie:" + accept);
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    @Override
    public void setCookie(String url, String value) {
        log("setCookie, " + url);
        CookieManager.getInstance().setCookie(url, value);
        if (url.startsWith("http://")) {
            String httpsUrl = url.replace("http://", "https://");
            log("setCookie, " + httpsUrl);
            CookieManager.getInstance().setCookie(httpsUrl, value);
        }
    }
}
