package auth;

/**
 * Whether a source may add a url to the navigation shortcuts: the app's own ("native") entries may; no other source
 * adds through this path.
 */
public final class AuthChecker {
    private static final String SOURCE_NATIVE = "native";

    private AuthChecker() {
    }

    public static boolean isAuthorized(String url, String source) {
        return url != null && !url.isEmpty() && SOURCE_NATIVE.equals(source);
    }
}
