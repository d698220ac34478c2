package app.webview.bridge;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A web view loader made by {@link ResourceInterceptor} for a mini program page.
 */
public interface MiniProgramBridge {

    /**
     * URL-encodes text as UTF-8 with spaces as %20 (not '+'), so it can be passed inside a quoted
     * JS callback argument and decoded there.
     */
    default String handleSpecialUrlEncode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
    }
}
