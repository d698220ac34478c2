/*
 * Holds the string constants for bandwidth interception: the switch flag values and CMS param key
 * used by BandwidthManager.isInterceptEnabled, and the resource ids that seed BandwidthManager's
 * built-in white lists.
 */
package bandwidth;

public final class BandwidthConstants {

    public static final class Flag {
        public static final String SWITCH_ON = "1";
        /**
         * Means there is no local override, so the CMS param decides; it is also the local pref's
         * default.
         */
        public static final String CMS_DEFAULT = "2";
    }

    public static final class Params {
        public static final String BANDWIDTH_INTERCEPT_KEY = "bandwidth_intercept_enable";
    }

    public static final class ResourceId {
        public static final String QUARK_KIT = "quark_kit";
        public static final String VELRERIA = "velreria";
        public static final String WALLE_PLUGIN = "walleplugin";
        public static final String MSC = "msc";
        public static final String P3D_ENGINE = "p3d_engine";
        public static final String REAL_TIME_SCREEN_BODYDETECT = "real_screen_main_body_detect";
        public static final String REAL_TIME_QUIZ_DETECT = "real_time_quiz_detect";
    }
}
