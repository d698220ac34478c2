package app.splice;

/**
 * A user agent as it goes into statistics: white space collapsed to single spaces and the text cut to a length
 * the stat servers accept.
 */
public final class UaFormatter {

    private static final int MAX_LENGTH = 256;

    private UaFormatter() {
    }

    public static String format(String userAgent) {
        if (userAgent == null) {
            return "";
        }
        String ua = userAgent.trim().replaceAll("\\s+", " ");
        return ua.length() > MAX_LENGTH ? ua.substring(0, MAX_LENGTH) : ua;
    }
}
