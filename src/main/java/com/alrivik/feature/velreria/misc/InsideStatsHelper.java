/*
 * Builds analytics events for mini-app launches, engine initialization, menu clicks and login
 * authorization, and sends them through StatAgent. Shared helpers fill each event's parameter map:
 * fillCommonParam adds login and network state, fillAppType maps the integer type to a category,
 * and fillExtParam spreads an ampersand-separated extension string into the map. Launch timing
 * pairs velreRiaStart with velreRiaStartResult through a per-app uptime map. Init timing pairs
 * onVelreRiaStartInit with onVelreRiaInited through a static field. The auth methods read
 * InsideLoginStatsManager's Taobao state and return the map they sent, so the caller can log it.
 */
package com.alrivik.feature.velreria.misc;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bandwidth.ResourceType;
import com.alrivik.feature.velreria.VelreRiaHelper;
import com.alrivik.feature.velreria.VelreRiaService;

import java.util.HashMap;
import java.util.Map;

import bandwidth.BandwidthManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.velreria.params.VelreRiaParams;

public class InsideStatsHelper {
    private static final String UT_SPM_A = "a2s0k";
    private static final String UT_SPM_B = "velreria";

    public static final String APP_TYPE_QUARK_OWN = "quark-own";
    public static final String APP_TYPE_ALIPAY = "alipay";
    public static final String APP_TYPE_OTHER = "other";

    private static final String LOG_KEY_APP_TYPE = "apptype";
    private static final String LOG_KEY_APP_ID = "appid";
    private static final String LOG_KEY_APP_NAME = "appname";
    private static final String UT_PAGE_NAME = "Page_minipg";
    private static final String UT_CONTROL_NAME = "minipg_menu";

    private static final String UT_SPM_C_MORE = "more";
    private static final String UT_SPM_C_MENU = "menu";
    private static final String UT_SPM_C_MINIPG_MENU_BUTTON = "minipg_menu_button";

    private static final String UT_SPM_D_MORE = "more";
    private static final String UT_SPM_D_CLOSE = "close";
    private static final String UT_SPM_D_MENU = "menu";
    private static final String UT_SPM_D_SHARE = "share";
    private static final String UT_SPM_D_FAVORITE = "favorite";
    private static final String UT_SPM_D_UN_FAVORITE = "unfavorite";
    private static final String UT_SPM_D_ADD_TO_COLLECT = "add_to_my_apps";
    private static final String UT_SPM_D_REMOVE_COLLECT = "remove_from_my_apps";
    private static final String UT_SPM_D_FEEDBACK = "feedback";
    private static final String UT_SPM_D_TOOL_CENTER = "tool_center";
    private static final String UT_SPM_D_ADD_TO_NAVIGATOR = "add_to_navigator";


    /**
     * Query parameter of a launch URL or deep link that carries the extension string parsed by
     * splitQuery2Map.
     */
    public static final String UC_EXT_PARAM_KEY = "uc_ext_param";

    /**
     * appId maps to uptime at start. Entries are removed by velreRiaStartResult, and an app that
     * never reports a result leaves its entry behind.
     */
    private static final Map<String, Long> sAppStartTime = new HashMap<>();
    /**
     * Set by onVelreRiaStartInit and read by onVelreRiaInited. It is not reset after reporting, so
     * a second onVelreRiaInited measures from the same start.
     */
    private static long sStartInitTime = 0L;

    /**
     * Parses the app id and type out of an H5 launch URL and reads its extension parameter, then
     * records the start. Any parsing failure is swallowed, so a malformed URL produces no event
     * and no start time.
     */
    public static void velreRiaStartForH5(String url) {
        try {
            Map<String, String> deepLinkParams = VelreRiaParams.parseBizParams(url);
            VelreRiaInfo velreRiaInfo = VelreRiaParams.buildVelreRiaInfo(deepLinkParams);
            String uc_ext_param = Uri.parse(url).getQueryParameter(UC_EXT_PARAM_KEY);
            velreRiaStart(velreRiaInfo.appId, velreRiaInfo.type, uc_ext_param);
        } catch (Exception e) {

        }
    }

    public static void velreRiaStartForAlipay(String appId, int type, String ucExtParam) {
        velreRiaStart(appId, type, ucExtParam);
    }

    public static void velreRiaStart(String appId, int type, String ucExtParam) {
        // Each launch start also asks BandwidthManager to schedule the download of the mini-app
        // module resource.
        BandwidthManager.scheduleDownload(VelreRiaService.getInstance().getVelreRiaModuleName(), ResourceType.QIGSAW);
        String event = "minipg_call_start";
        StatEvent ev = StatEvent.create(UT_PAGE_NAME, event, SpmUtils.withPrefix(UT_SPM_B));
        Map<String, String> params = new HashMap<>();
        params.put(LOG_KEY_APP_ID, appId);
        fillCommonParam(params);
        fillExtParam(params, ucExtParam);
        fillAppType(params, type);
        StatAgent.statCustom(19999, ev, params);

        // The launch is stamped with uptime so that velreRiaStartResult can compute cost_time. A
        // second start for the same appId before its result overwrites the earlier stamp.
        sAppStartTime.put(appId, SystemClock.uptimeMillis());
    }

    /**
     * If reading the deep link throws, the exception is swallowed, so no result event is sent and
     * the app's start time stays in the map.
     */
    public static void velreRiaStartResultForH5(VelreRiaInfo velreRiaInfo) {
        try {
            String ucExtParam = Uri.parse(velreRiaInfo.getDeepLink()).getQueryParameter(UC_EXT_PARAM_KEY);
            velreRiaStartResult(velreRiaInfo.appId, velreRiaInfo.appName, ucExtParam, velreRiaInfo.type);
        } catch (Exception e) {

        }
    }

    public static void velreRiaStartResult(String appId, String appName, String ucExtParam, int type) {
        String event = "minipg_call_result";
        StatEvent ev = StatEvent.create(UT_PAGE_NAME, event, SpmUtils.withPrefix(UT_SPM_B));
        Map<String, String> params = new HashMap<>();
        params.put(LOG_KEY_APP_ID, appId);
        params.put(LOG_KEY_APP_NAME, appName);
        fillCommonParam(params);
        fillExtParam(params, ucExtParam);
        fillAppType(params, type);

        // Removing the entry makes cost_time a one-shot value. A start at 1000 ms uptime reported
        // at 1450 ms gives 450, and a second result for the same app carries no cost_time.
        Long startTime = sAppStartTime.remove(appId);
        if (startTime != null) {
            params.put("cost_time", String.valueOf(SystemClock.uptimeMillis() - startTime));
        }

        StatAgent.statCustom(19999, ev, params);
    }

    public static void onMoreBtnClick(VelreRiaInfo velreRiaInfo) {
        onMoreBtnClick(velreRiaInfo.appId, velreRiaInfo.appName, velreRiaInfo.type);
    }

    public static void onMoreBtnClick(String appId, String appName, int type) {
        Map<String, String> params = new HashMap<>();
        fillParam(params, appId, appName, type);
        StatAgent.statClick(StatEvent.create(UT_PAGE_NAME, UT_CONTROL_NAME,
                SpmUtils.build(UT_SPM_B, UT_SPM_C_MINIPG_MENU_BUTTON, UT_SPM_C_MORE)), params);
    }

    /**
     * Besides the click statistic, this notifies web pages through the JS SDK that the mini frame
     * ended, tagged with the account uid. A JSON failure drops only the notification.
     */
    public static void onCloseBtnClick(VelreRiaInfo velreRiaInfo) {
        onCloseBtnClick(velreRiaInfo.appId, velreRiaInfo.appName, velreRiaInfo.type);
        try {
            JSONObject eventMsg = new JSONObject();
            eventMsg.put("ucid", AccountManager.getInstance().getUid());
            eventMsg.put("data_type", "end");
            JsSdkManager.getInstance().sendEvent("QKEVT_Global_mini_frame_notification", eventMsg);
        } catch (JSONException ignored) {
        }
    }

    public static void onCloseBtnClick(String appId, String appName, int type) {
        Map<String, String> params = new HashMap<>();
        fillParam(params, appId, appName, type);
        StatAgent.statClick(StatEvent.create(UT_PAGE_NAME, UT_CONTROL_NAME,
                SpmUtils.build(UT_SPM_B, UT_SPM_C_MINIPG_MENU_BUTTON, UT_SPM_D_CLOSE)), params);
    }

    /**
     * Reported as an exposure rather than a click when the more-menu dialog appears.
     */
    public static void onMoreMenuDialogShow(String appId, String appName, int type) {
        Map<String, String> params = new HashMap<>();
        fillParam(params, appId, appName, type);
        StatAgent.statExposure(StatEvent.create(UT_PAGE_NAME, UT_CONTROL_NAME,
                SpmUtils.build(UT_SPM_B, UT_SPM_C_MORE, UT_SPM_D_MENU)), params);
    }

    /**
     * Shared by the menu item handlers below. The item name becomes the last SPM segment under the
     * menu section.
     */
    private static void onBtnClick(String btnName, String appId, String appName, int type) {
        Map<String, String> params = new HashMap<>();
        fillParam(params, appId, appName, type);
        StatAgent.statClick(StatEvent.create(UT_PAGE_NAME, UT_CONTROL_NAME,
                SpmUtils.build(UT_SPM_B, UT_SPM_C_MENU, btnName)), params);
    }

    private static void onBtnClick(String btnName, VelreRiaInfo velreRiaInfo) {
        onBtnClick(btnName, velreRiaInfo.appId, velreRiaInfo.appName, velreRiaInfo.type);
    }

    /**
     * Marks the start of engine initialization for the duration reported by onVelreRiaInited.
     */
    public static void onVelreRiaStartInit() {
        sStartInitTime = SystemClock.uptimeMillis();
    }

    public static void onVelreRiaInited() {
        // Zero means onVelreRiaStartInit never ran. A non-positive duration is dropped rather than
        // reported.
        if (sStartInitTime > 0L) {
            long costTime = SystemClock.uptimeMillis() - sStartInitTime;
            if (costTime > 0L) {
                StatEvent ev = StatEvent.create(UT_PAGE_NAME, "minipg_init", SpmUtils.withPrefix(UT_SPM_B));
                Map<String, String> params = new HashMap<>();
                params.put("init_cost", String.valueOf(costTime));
                fillCommonParam(params);
                StatAgent.statCustom(19999, ev, params);
            }
        }
    }

    /**
     * Returns the value of "entry" from the extension string, or null when the string is empty or
     * has no such pair.
     */
    public static String parseEntry(String ucExtParam) {
        Map<String, String> extParams = splitQuery2Map(ucExtParam);
        return extParams.get("entry");
    }

    private static void fillAppType(Map<String, String> params, int type) {
        // Type 0 is Alipay, 1 to 3 are own apps, and anything else is "other". Keep this in step
        // with the type checks in VelreRiaFavHelper.
        if (type == 0) {
            params.put(LOG_KEY_APP_TYPE, APP_TYPE_ALIPAY);
        } else if (type == 1 || type == 2 || type == 3) {
            params.put(LOG_KEY_APP_TYPE, APP_TYPE_QUARK_OWN);
        } else {
            params.put(LOG_KEY_APP_TYPE, APP_TYPE_OTHER);
        }
    }

    /**
     * Fills the parameter set for click and exposure events. appid and appname are put after the
     * common fields.
     */
    private static void fillParam(Map<String, String> params, String appId, String appName, int type) {
        fillCommonParam(params);
        fillAppType(params, type);
        params.put(LOG_KEY_APP_ID, appId);
        params.put(LOG_KEY_APP_NAME, appName);
    }

    /**
     * Every event built here gets these fields: a fixed ev_ct, plus login and connectivity as "1"
     * or "0", read at the moment of the call.
     */
    private static void fillCommonParam(Map<String, String> map) {
        map.put("ev_ct", "minipg");
        map.put("is_logined", AccountManager.getInstance().isLogin() ? "1" : "0");
        map.put("is_network_connected", NetworkUtil.isConnected() ? "1" : "0");
    }

    // the "entry" key is reported as "mnpgentry"
    private static void fillExtParam(Map<String, String> params, String ucExtParam) {
        Map<String, String> extParams = splitQuery2Map(ucExtParam);
        // Map.remove returns null when entry is missing, so mnpgentry is then present with a null
        // value. Extension keys are merged after appid and the common fields, so they can
        // overwrite them, but apptype is filled afterwards in velreRiaStart and
        // velreRiaStartResult.
        extParams.put("mnpgentry", extParams.remove("entry"));
        params.putAll(extParams);
    }

    private static Map<String, String> splitQuery2Map(String ucExtParam) {
        Map<String, String> extParams = new HashMap<>();
        if (TextUtils.isEmpty(ucExtParam)) {
            return extParams;
        }
        // Pairs are split on & and each pair on =, and only pairs with exactly two parts are kept.
        // "entry=home&x=1" gives entry to home and x to 1, while "a=b=c", "flag" and "k=" are
        // dropped, because split discards the trailing empty part. A repeated key keeps its last
        // value.
        String[] param = ucExtParam.split("&");
        for (String item : param) {
            String[] items = item.split("=");
            if (items.length == 2) {
                extParams.put(items[0], items[1]);
            }
        }
        return extParams;
    }

    public static void onAddToCollectBtnClick(VelreRiaInfo velreRiaInfo) {
        onBtnClick(UT_SPM_D_ADD_TO_COLLECT, velreRiaInfo);
    }

    public static void onRemoveCollectBtnClick(VelreRiaInfo velreRiaInfo) {
        onBtnClick(UT_SPM_D_REMOVE_COLLECT, velreRiaInfo);
    }

    public static void onShareBtnClick(VelreRiaInfo velreRiaInfo) {
        onBtnClick(UT_SPM_D_SHARE, velreRiaInfo);
    }

    public static void onFavoriteBtnClick(VelreRiaInfo velreRiaInfo) {
        onBtnClick(UT_SPM_D_FAVORITE, velreRiaInfo);
    }

    public static void onUnFavoriteBtnClick(VelreRiaInfo velreRiaInfo) {
        onBtnClick(UT_SPM_D_UN_FAVORITE, velreRiaInfo);
    }

    public static void onToolCenterBtnClick(VelreRiaInfo velreRiaInfo) {
        onBtnClick(UT_SPM_D_TOOL_CENTER, velreRiaInfo);
    }

    public static void onAddToNavigatorBtnClick(VelreRiaInfo velreRiaInfo) {
        onBtnClick(UT_SPM_D_ADD_TO_NAVIGATOR, velreRiaInfo);
    }

    public static void onFeedbackBtnClick(VelreRiaInfo velreRiaInfo) {
        onBtnClick(UT_SPM_D_FEEDBACK, velreRiaInfo);
    }

    public static void moduleStartLoad(boolean isMainPackLoaded, String from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("module_is_ready", isMainPackLoaded ? "1" : "0");
        params.put("module_load_from", from);
        fillCommonParam(params);
        params.toString();
    }

    public static void moduleLoadResult(boolean isSuccess, long costTime, String from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("module_load_result", isSuccess ? "1" : "0");
        // A negative duration is clamped to zero.
        params.put("module_load_cost", String.valueOf(Math.max(costTime, 0L)));
        params.put("module_load_from", from);
        fillCommonParam(params);
        params.toString();
    }

    /**
     * Reports that the engine loaded for an app, with whether it was already initialized as "1" or
     * "0".
     */
    public static void velreRiaEngineLoaded(String appId, boolean isInited) {
        String event = "minipg_call_engine_loaded";
        StatEvent ev = StatEvent.create(UT_PAGE_NAME, event, SpmUtils.withPrefix(UT_SPM_B));
        Map<String, String> params = new HashMap<>();
        params.put(LOG_KEY_APP_ID, appId);
        params.put("is_inited", isInited ? "1" : "0");
        fillCommonParam(params);
        StatAgent.statCustom(19999, ev, params);
    }

    public static void prepareAppResult(String appId, boolean isSuccess) {
        String event = "minipg_prepare_app";
        StatEvent ev = StatEvent.create(UT_PAGE_NAME, event, SpmUtils.withPrefix(UT_SPM_B));
        Map<String, String> params = new HashMap<>();
        fillCommonParam(params);
        params.put(LOG_KEY_APP_ID, appId);
        params.put("prepare_ret", isSuccess ? "1" : "0");
        StatAgent.statCustom(19999, ev, params);
    }

    /**
     * The caller's map is copied into a new one. Common fields and app type are put after the
     * copy, so they override caller keys of the same name. A null event name falls back to
     * minipg_custom_stats.
     */
    public static void customStats(Map<String, String> params, String event, int velreRiaType) {
        Map<String, String> tempParams = new HashMap<>();
        if (params != null) {
            tempParams.putAll(params);
        }
        fillCommonParam(tempParams);
        fillAppType(tempParams, velreRiaType);
        String evName = (event == null) ? "minipg_custom_stats" : event;
        StatEvent ev = StatEvent.create(UT_PAGE_NAME, evName, SpmUtils.withPrefix(UT_SPM_B));
        StatAgent.statCustom(19999, ev, tempParams);
    }

    /**
     * Same as the typed overload, but without an apptype field.
     */
    public static void customStats(Map<String, String> params, String event) {
        Map<String, String> tempParams = new HashMap<>();
        if (params != null) {
            tempParams.putAll(params);
        }
        fillCommonParam(tempParams);
        String evName = (event == null) ? "minipg_custom_stats" : event;
        StatEvent ev = StatEvent.create(UT_PAGE_NAME, evName, SpmUtils.withPrefix(UT_SPM_B));
        StatAgent.statCustom(19999, ev, tempParams);
    }

    /**
     * appid is the currently active app. auth_by and auth_from come from InsideLoginStatsManager's
     * Taobao state at the time of the call.
     */
    public static Map<String, String> authStart(String authSite, String startFrom) {
        String event = "minipg_auth_start";
        StatEvent ev = StatEvent.create(UT_PAGE_NAME, event, SpmUtils.withPrefix(UT_SPM_B));
        Map<String, String> params = new HashMap<>();
        fillCommonParam(params);
        params.put(LOG_KEY_APP_ID, VelreRiaHelper.getCurrentAppId());
        params.put("auth_by", InsideLoginStatsManager.getInstance().isInTaobaoProcess() ? "taobao" : APP_TYPE_ALIPAY);
        params.put("auth_site", authSite);
        params.put("auth_from", InsideLoginStatsManager.getInstance().getTaobaoProcessFrom());
        params.put("auth_process_start", startFrom);
        StatAgent.statCustom(19999, ev, params);
        return params;
    }

    /**
     * Carries the same context fields as authStart plus the outcome. Non-empty extension entries
     * are added last, so they can override any standard field of the same name.
     */
    public static Map<String, String> authResult(String authSite, String startFrom, String processName, boolean isSuccess, String errorCode, String errorMsg, Map<String, String> extParams) {
        String event = "minipg_auth_result";
        StatEvent ev = StatEvent.create(UT_PAGE_NAME, event, SpmUtils.withPrefix(UT_SPM_B));
        Map<String, String> params = new HashMap<>();
        fillCommonParam(params);
        params.put(LOG_KEY_APP_ID, VelreRiaHelper.getCurrentAppId());
        params.put("auth_by", InsideLoginStatsManager.getInstance().isInTaobaoProcess() ? "taobao" : APP_TYPE_ALIPAY);
        params.put("auth_site", authSite);
        params.put("auth_from", InsideLoginStatsManager.getInstance().getTaobaoProcessFrom());
        params.put("auth_process_start_from", startFrom);
        params.put("auth_process_result", processName);
        params.put("is_success", isSuccess ? "1" : "0");
        params.put("err_code", errorCode);
        params.put("err_msg", errorMsg);
        if (extParams != null && !extParams.isEmpty()) {
            params.putAll(extParams);
        }
        StatAgent.statCustom(19999, ev, params);
        return params;
    }
}
