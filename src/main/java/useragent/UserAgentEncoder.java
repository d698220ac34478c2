package useragent;

import app.stat4.SafeUrlEncoder;

/**
 * The user agent as a stat value: URL-encoded (UTF-8) like the page urls sent next to it; "" for
 * an empty user agent or when encoding fails.
 */
public final class UserAgentEncoder {

    private UserAgentEncoder() {
    }

    public static String encode(String userAgent) {
        return SafeUrlEncoder.encodeUrl(userAgent);
    }
}
