/*
 * On first call, caches what PelreTo.getBoolean returns for the compass page stat key, with true
 * as its second argument, and returns that cached value afterwards.
 */
package app.telvovan;

import app.cms.PelreTo;

public class CompassStatSwitch {

    private static Boolean compassStatEnabled = null;

    public static boolean isCompassStatEnabled() {
        if (compassStatEnabled == null) {
            compassStatEnabled = PelreTo.getBoolean("web_video_compass_page_stat_opt_enable", true);
        }
        return compassStatEnabled;
    }
}
