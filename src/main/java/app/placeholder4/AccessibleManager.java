package app.placeholder4;

/**
 * A stand-in for the feature-authorization service: isAvailable(featureId, token) answers 1 when
 * the feature is granted to this install. No authorization service ships with this build, so
 * every feature answers 0 (not granted).
 */
public final class AccessibleManager {

    private static final AccessibleManager INSTANCE = new AccessibleManager();

    private AccessibleManager() {
    }

    public static AccessibleManager instance() {
        return INSTANCE;
    }

    public int isAvailable(String featureId, String token) {
        return 0;
    }
}
