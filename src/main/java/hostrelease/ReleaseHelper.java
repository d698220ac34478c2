package hostrelease;

/**
 * Releases what the host holds for the module when the host lets it go. The detector and history
 * are released by the caller itself; nothing else in the module is held by the host yet.
 */
public final class ReleaseHelper {

    private ReleaseHelper() {
    }

    public static void release() {
    }
}
