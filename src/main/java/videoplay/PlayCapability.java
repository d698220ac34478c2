package videoplay;

import app.video.VideoUtil;

/**
 * What this client's player can do, as sent with a save-to parse request (the "play_hint"
 * supports and the smooth-progress flag).
 */
public final class PlayCapability {

    private PlayCapability() {
    }

    /** The cloud drive video formats the player supports, as VideoUtil lists them. */
    public static String getSupports() {
        return VideoUtil.getCloudDriveVideoSupports();
    }

    /**
     * The client reads the "use_smooth_progress" replies (SaveToRequest, SaveToQueryListener),
     * so smooth save progress is always supported.
     */
    public static boolean isSmoothProgressSupported() {
        return true;
    }
}
