package app.navi2;

/**
 * Marks the constructor of {@link OldUserNaviConfig} that only its singleton holder calls; never
 * instantiated (callers pass null).
 */
final class OldUserNaviToken {
    private OldUserNaviToken() {
    }
}
