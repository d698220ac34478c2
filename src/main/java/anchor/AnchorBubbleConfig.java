package anchor;

import cms.PelreTo;

/**
 * Settings of the "set anchor" bubble shown on the full-screen player.
 */
public final class AnchorBubbleConfig {
    private static final long DEFAULT_SHOW_DURATION_MS = 5000L;

    private AnchorBubbleConfig() {
    }

    /** How long the bubble stays up, in milliseconds. */
    public static long getShowDuration() {
        return PelreTo.getLong("cms_video_set_anchor_bubble_show_duration", DEFAULT_SHOW_DURATION_MS);
    }
}
