/*
 * Defines the two StatEvent constants the controller sends through StatAgent: one when a history
 * entry is played and one when its delete dialog opens. Each has a page name, an event name and an
 * SPM built from three parts.
 */
package app.videohistory;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class VideoHistoryStat {
    public static final StatEvent STAT_PLAY = StatEvent.create("Page_".concat("quark_videohistory"), "video_history_click", SpmUtils.withPrefixAndTwoParts("videohistory", "history", "click"), "video_history");
    public static final StatEvent STAT_DELETE;

    static {
        SpmUtils.withPrefixAndTwoParts("videohistory", "history", "del_all");
        STAT_DELETE = StatEvent.create("Page_".concat("quark_videohistory"), "video_history_del", SpmUtils.withPrefixAndTwoParts("videohistory", "history", "del"), "video_history");
        SpmUtils.withPrefixAndTwoParts("videohistory", "bottom", "video_all");
    }
}
