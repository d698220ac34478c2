// Stand-in for the embedded web engine SDK (not served by any registry): the cookie store, handed on to the
// platform's android.webkit.CookieManager.
package com.uc.webview.export;

import android.webkit.ValueCallback;

public class CookieManager {
    private static volatile CookieManager sInstance;

    public static CookieManager getInstance() {
        if (sInstance == null) {
            synchronized (CookieManager.class) {
                if (sInstance == null) sInstance = new CookieManager();
            }
        }
        return sInstance;
    }

    private static android.webkit.CookieManager core() {
        return android.webkit.CookieManager.getInstance();
    }

    public String getCookie(String url) { return core().getCookie(url); }
    public void setCookie(String url, String value) { core().setCookie(url, value); }
    public void setCookie(String url, String value, ValueCallback<Boolean> callback) { core().setCookie(url, value, callback); }
    public boolean hasCookies() { return core().hasCookies(); }
    public boolean acceptCookie() { return core().acceptCookie(); }
    public void setAcceptCookie(boolean accept) { core().setAcceptCookie(accept); }
    public void flush() { core().flush(); }
    public void removeAllCookies(ValueCallback<Boolean> callback) { core().removeAllCookies(callback); }
    public void removeSessionCookies(ValueCallback<Boolean> callback) { core().removeSessionCookies(callback); }

    @SuppressWarnings("deprecation")
    public void removeExpiredCookie() { core().removeExpiredCookie(); }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        if (webView != null && webView.getCoreView() instanceof android.webkit.WebView) {
            core().setAcceptThirdPartyCookies((android.webkit.WebView) webView.getCoreView(), accept);
        }
    }

    /** Expires every cookie the store sends to each domain (over http and https), then reports whether any went. */
    public void removeCookiesForDomains(String[] domains, ValueCallback<Boolean> callback) {
        boolean removed = false;
        if (domains != null) {
            for (String domain : domains) {
                if (domain == null || domain.isEmpty()) continue;
                for (String scheme : new String[]{"https://", "http://"}) {
                    String url = scheme + domain;
                    String cookies = core().getCookie(url);
                    if (cookies == null) continue;
                    for (String pair : cookies.split(";")) {
                        int eq = pair.indexOf('=');
                        String name = (eq >= 0 ? pair.substring(0, eq) : pair).trim();
                        if (name.isEmpty()) continue;
                        core().setCookie(url, name + "=; Max-Age=0");
                        core().setCookie(url, name + "=; Max-Age=0; Domain=" + domain);
                        removed = true;
                    }
                }
            }
            core().flush();
        }
        if (callback != null) callback.onReceiveValue(removed);
    }
}
