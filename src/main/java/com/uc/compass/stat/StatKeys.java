/*
 * Constants shared by the stat code: string event keys used when uploading or committing stats,
 * and integer event ids.
 */
package com.uc.compass.stat;

public class StatKeys {

    public static final String WV_BUNDLE_NAME = "n";
    /**
     * PRELOAD_EV_AC and PRERENDER_EV_AC also name the categories under which StatInitTask reports
     * the stashed preload and prerender groups.
     */
    public static final String PRELOAD_EV_AC = "cpspreload";
    public static final String PRERENDER_EV_AC = "cmpprerender";
    public static final String PRERENDER_ERROR_EV_AC = "cmpprerender_err";
    public static final String PRERENDER_COMMIT_EV_AC = "cmp_prerender_c";
    public static final String PREFETCH_EV_AC = "cmpprefetch";
    public static final String EV_AC_ERR = "parsverr";
    public static final String DASHBOARD_EV_AC = "cmpdashboard";
    public static final String MAIN_URL_COMPILE_EV_AC = "cmp_url_compile";
    public static final String NETWORK_RECOVERY_RELOAD = "cmp_network_recovery_reload";

    /**
     * Event ids run from 0 to 13 with no gaps; StatsData.mark stores one TimeUtil.Time per id, so
     * each id keeps only its latest mark.
     */
    public static final int NONE = 0;
    public static final int START_SERVICE = 1;
    public static final int WEBVIEW_PREFETCH_DATA_START = 2;
    public static final int WEBVIEW_PREDECODE_IMAGE_START = 3;
    public static final int WEBVIEW_ON_PAGE_START = 4;
    public static final int WEBVIEW_ON_PAGE_FINISHED = 5;
    public static final int WEBVIEW_LOAD_ERROR = 6;

    public static final int WEBVIEW_EVENT_LOADING_START = 7;
    public static final int WEBVIEW_EVENT_T0 = 8;
    public static final int WEBVIEW_EVENT_T1 = 9;
    public static final int WEBVIEW_EVENT_T2 = 10;
    public static final int WEBVIEW_EVENT_T3 = 11;
    public static final int WEBVIEW_EVENT_T2_PAINT = 12;
    public static final int WEBVIEW_EVENT_T2_TRACE = 13;
}
