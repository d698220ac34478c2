package secret;

/**
 * Holds the cloud drive's secret token for this process: the Flutter side hands it over and the
 * request code reads it back to sign drive requests. Nothing is kept until a caller sets it.
 */
public final class SecretTokenStore {

    private static volatile String sToken;

    private SecretTokenStore() {
    }

    public static void setToken(String token) {
        sToken = token;
    }

    public static String getToken() {
        return sToken;
    }
}
