package useragentutil;

/**
 * The form of a user agent shown as a setting's value: the agent string without surrounding
 * blanks, "" for none.
 */
public final class UserAgentFormatter {
    private UserAgentFormatter() {
    }

    public static String format(String userAgent) {
        return userAgent == null ? "" : userAgent.trim();
    }
}
