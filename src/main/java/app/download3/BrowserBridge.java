/*
 * Declares the browser-side values a download request draws on, such as referer, user agent and
 * cookies.
 */
package app.download3;

import android.os.Bundle;

import java.util.Map;

public interface BrowserBridge {
    Bundle getExtras();

    String getOriginalUrl();

    String getReferer();

    String getUserAgent(String str);

    String getCookie(String str);

    void syncCookies(String str, Map<String, String> map);
}
