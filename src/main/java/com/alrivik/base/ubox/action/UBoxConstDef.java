/*
 * String keys and names shared by the UBox code. KEY_CONTEXT, KEY_EXTPARAMS and KEY_URLPARAMS name
 * the entries of the map that UBoxActionHandlerManager passes to action methods. MODULE_SEARCH and
 * MODULE_INTEGRATE are the module names that UBoxInitializer registers handlers under, matched
 * against a qkubox URL's first path segment.
 */
package com.alrivik.base.ubox.action;

public class UBoxConstDef {

    public static final String KEY_CONTEXT = "context_key";

    public static final String KEY_EXTPARAMS = "extParams_key";

    public static final String KEY_EXT_INFOFLOWPARAMS = "infoflowParams_key";
    public static final String KEY_EXT_OBSERVER = "observer_key";

    public static final String KEY_URLPARAMS = "urlParams_key";

    public static final String KEY_STAT_INFO = "stat_info";

    public static final String ACTION_STAT = "stat";

    public static final String ACTION_OPEN_URL = "openurl";

    public static final String ACTION_NATIVE_ACTION = "action";


    public static final String TEST_UBOX = "ubox.uae";

    public static final String BUILD_SEQ = "build_seq";

    public static final String MODULE_SEARCH = "search";

    public static final String MODULE_INTEGRATE = "integrate";

    /////////////////////组件接口
    public static final String ON_VIEW_FINISHED = "onViewFinished";

    public static final String SET_SCROLLABLE_CHILD = "setScrollableChild";

    /////////////////////UBox错误埋点
    public static final String UBOX_ERROR_KEY = "error";
    public static final String UBOX_PERFORMANCE_KEY = "performance";
}
