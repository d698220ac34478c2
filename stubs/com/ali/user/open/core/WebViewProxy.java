// Stand-in for the maker's member sign-in SDK (not taken from any registry): the cookie store the SDK is given.
package com.ali.user.open.core;

public interface WebViewProxy {
    void flush();

    String getCookie(String url);

    void removeAllCookie();

    void removeExpiredCookie();

    void removeSessionCookie();

    void setAcceptCookie(boolean accept);

    void setCookie(String url, String value);
}
