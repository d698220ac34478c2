package urlsign;

/**
 * Signs request URLs before they are sent. The signature needs a key shared with the server, which this
 * program does not carry, so URLs go out as they are: nothing is added and nothing secret is used. The
 * flags are accepted in the form callers pass them (encrypt the query, mark the URL as expanded).
 */
public final class UrlSigner {
    private UrlSigner() {
    }

    /** Returns url unsigned; a null url becomes "". */
    public static String sign(String url, boolean encrypt, boolean expanded) {
        return url == null ? "" : url;
    }

    /** The third flag (append the session parameters) has nothing to add while URLs go out unsigned. */
    public static String sign(String url, boolean encrypt, boolean expanded, boolean withSession) {
        return sign(url, encrypt, expanded);
    }

    public static String signUrl(String url, boolean encrypt, boolean expanded) {
        return sign(url, encrypt, expanded);
    }

    public static String appendCommonParams(String url, boolean encrypt, boolean expanded) {
        return sign(url, encrypt, expanded);
    }

    public static String normalize(String url, boolean encrypt, boolean expanded) {
        return sign(url, encrypt, expanded);
    }

    public static String process(String url, boolean encrypt, boolean expanded) {
        return sign(url, encrypt, expanded);
    }

    /**
     * The query fragment to append to a url that already has a query: "&" + params, unsigned like the rest (the
     * flags: encrypt, expanded, with session).
     */
    public static String buildParams(String params, boolean encrypt, boolean expanded, boolean withSession) {
        return params == null || params.isEmpty() ? "" : "&" + params;
    }

    /** The value of one common parameter; none are carried while URLs go out unsigned, so every key reads "". */
    public static String getUcParamValue(String key, boolean withSession, boolean encrypt) {
        return "";
    }

    /** Expands the common-parameter placeholder list of url; with nothing to add it goes out as it is. */
    public static String expandUCParam(String url, boolean encrypt, boolean expanded) {
        return sign(url, encrypt, expanded);
    }

    /** Same as expandUCParam (the name the camera pay API calls). */
    public static String fillParams(String url, boolean encrypt, boolean expanded) {
        return expandUCParam(url, encrypt, expanded);
    }

    /** Same as getUcParamValue (the name the camera pay API calls). */
    public static String getParamValue(String key, boolean withSession, boolean encrypt) {
        return getUcParamValue(key, withSession, encrypt);
    }
}
