/*
 * Static store of navigation switches, limits and state. Several switches read a CMS parameter on
 * first use and cache the string in a static field; a blank cached value triggers another read,
 * and a value of "1" means on. Source codes for added entries map to names through getSourceName.
 * Count limits depend on the CMS navigation switch and on whether NaviWidgetHelper's data source
 * holds an AI tool widget. Start and last-add timestamps stay 0 until their record methods are
 * called.
 */
package navigation;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.homepage.HomeCmsSwitches;
import com.alrivik.feature.navigation.view.WidgetInfo;

import app.util5.StringUtils2;
import cms.CmsUtil;
import settings.SettingsManager;
import runtime.AppRuntimeState;
import upgrade.UpgradeStateHelper;

public class NaviConfig {

    /**
     * Wall-clock and elapsed-realtime start marks, both set together by recordStartTime; elapsed
     * time is not affected by changes to the system clock.
     */
    private static long startTimeMillis;

    private static long startElapsedTime;

    /**
     * Cached result of getInstallType; empty until first computed.
     */
    private static String firstRunType = "";

    /**
     * Plain flag set through setIntelligenceNaviEnabled; isNaviEnabled does not read it.
     */
    private static boolean intelligenceNaviEnabled;

    private static long lastAddTime;

    /**
     * Ids are added only when not blank, but navi_add_entry is always written with keeper as
     * given; a null info does nothing.
     */
    public static void addCmsExtendInfo(WidgetInfo info, String cmsDataId, String cmsMid, String keeper) {
        if (info == null) {
            return;
        }
        if (StringUtils2.isNotBlank(cmsDataId)) {
            info.addExtendInfo("cms_data_id", cmsDataId);
        }
        if (StringUtils2.isNotBlank(cmsMid)) {
            info.addExtendInfo("cms_mid", cmsMid);
        }
        info.addExtendInfo("navi_add_entry", keeper);
    }

    /**
     * On only when both the CMS switch and the user setting (default true) are on and AI tool
     * navigation is off. Both switch values are logged on every call.
     */
    public static boolean isNaviEnabled() {
        final boolean cmsSwitch = HomeCmsSwitches.isNaviIntelligenceEnabled();
        final boolean settingSwitch = SettingsManager.getInstance().getBoolean("setting_ai_navi_setting", true);
        logIntelligence("cms开关 = " + cmsSwitch + ", 设置开关 = " + settingSwitch);
        return cmsSwitch && settingSwitch && !isAiToolNaviEnabled();
    }

    private static String useBizConfigIconSwitch = "";

    public static boolean isUseBizConfigIcon() {
        //是否使用配置的icon
        if (TextUtils.isEmpty(useBizConfigIconSwitch)) {
            // Defaults to "1", so the configured icon is used unless CMS returns another value.
            useBizConfigIconSwitch = CMSService.getInstance().getParamConfig("cms_enable_use_biz_config_icon_switch", "1");
        }
        return "1".equals(useBizConfigIconSwitch);
    }

    private static String emptyIconNameSwitch = "";

    public static boolean isEmptyIconNameSwitchOn() {
        if (TextUtils.isEmpty(emptyIconNameSwitch)) {
            emptyIconNameSwitch = CMSService.getInstance().getParamConfig("cms_cache_empty_icon_name_switch", "1");
        }
        return "1".equals(emptyIconNameSwitch);
    }

    /**
     * Needs the CMS navigation switch and the AI tool setting, which defaults to true.
     */
    public static boolean isAiToolNaviEnabled() {
        return HomeCmsSwitches.isNavigationEnabled() && SettingsManager.getInstance().getBoolean("setting_homepage_aitool_navigation_setting", true);
    }

    private static String saveInUiThreadSwitch;

    public static boolean isSaveInUiThread() {
        if (StringUtils2.isBlank(saveInUiThreadSwitch)) {
            saveInUiThreadSwitch = CmsUtil.getParam("cms_save_navigation_data_in_ui_thread_switch", "1");
        }
        return "1".equals(saveInUiThreadSwitch);
    }

    private static String writeInUiThreadSwitch;

    public static boolean isWriteInUiThread() {
        if (StringUtils2.isBlank(writeInUiThreadSwitch)) {
            // Defaults to "0", so UI-thread writing stays off unless CMS sends "1".
            writeInUiThreadSwitch = CmsUtil.getParam("cms_write_navigation_in_ui_thread_switch", "0");
        }
        return "1".equals(writeInUiThreadSwitch);
    }

    private static String syncLoadSwitch;

    /**
     * Whether the navigation data loads on the calling (UI) thread at start; off by default, so it loads on a
     * background thread. Read from CMS once, like the other thread switches.
     */
    public static boolean isSyncLoadEnabled() {
        if (StringUtils2.isBlank(syncLoadSwitch)) {
            syncLoadSwitch = CmsUtil.getParam("cms_load_navigation_in_ui_thread_switch", "0");
        }
        return "1".equals(syncLoadSwitch);
    }

    /**
     * 0 before recordStartTime has run.
     */
    public static long getStartTime() {
        return startTimeMillis;
    }

    public static long getStartElapsedTime() {
        return startElapsedTime;
    }

    /**
     * Source codes for where an entry came from; getSourceName turns each into its stat name.
     */
    public static final int BOOKMARK = 6;
    public static final int MERGE = 8;
    public static final int CLOUD_SYNC = 9;
    public static final int BOOKMARK_MENU = 5;
    public static final int DEEPLINK = 7;
    public static final int COMPASS = 10;
    public static final int USER = 0;
    public static final int JS_API = 2;
    public static final int OLD_USER_MOVE = 4;
    public static final int HOME_NAVIGATION_MOVE = 3;
    public static final int NAVI_EVENT_ADD_OPERATION = 11;
    public static final int NAVI_ADD_FROM_TINY_APP = 12;


    /**
     * 15 cells when the CMS navigation switch is on, 10 otherwise.
     */
    public static int getNaviMaxCount() {
        return HomeCmsSwitches.isNavigationEnabled() ? 15 : 10;
    }

    /** Cell count at which a cloud merge counts as overflowing the navigation: its cell limit. */
    public static int getMergeOverflowLimit() {
        return getNaviMaxCount();
    }

    public static long getLastAddTime() {
        return lastAddTime;
    }

    public static int getDefaultNaviLimit() {
        // One slot fewer (19 instead of 20) when the data source already holds an AI tool widget.
        return NaviWidgetHelper.getInstance().hasAiToolWidget() ? 19 : 20;
    }

    /**
     * With AI tool navigation on, the limit is 5 whatever the widgets are. Otherwise it is 9 if an
     * AI tool widget exists, else 10.
     */
    public static int getNaviLimit() {
        if (isAiToolNaviEnabled()) {//Ai工具导航开启的情况下，限制5个
            return 5;
        }
        return NaviWidgetHelper.getInstance().hasAiToolWidget() ? 9 : 10;
    }

    /**
     * Any code without a case, such as 1, maps to "-1".
     */
    public static String getSourceName(int source) {
        String from;
        switch (source) {
            case USER:
                from = "user";
                break;
            case JS_API:
                from = "jsapi";
                break;
            case OLD_USER_MOVE:
                from = "cms_old_user";
                break;
            case HOME_NAVIGATION_MOVE:
                from = "cms_home_navigation";
                break;
            case BOOKMARK:
                from = "bookmark";
                break;
            case MERGE:
                from = "merge";
                break;
            case CLOUD_SYNC:
                from = "cloud_dalvetec";
                break;
            case COMPASS:
                from = "compass";
                break;
            case BOOKMARK_MENU:
                from = "bookmark_menu";
                break;
            case DEEPLINK:
                from = "deeplink";
                break;
            case NAVI_EVENT_ADD_OPERATION:
                from = "cms_navi_add_operation";
                break;
            case NAVI_ADD_FROM_TINY_APP:
                from = "velreria";
                break;
            default:
                from = "-1";
                break;
        }
        return from;
    }

    /**
     * A new install wins over a cover install. The result is computed once and cached, "normal"
     * included, since it is never blank.
     */
    public static String getInstallType() {
        if (StringUtils2.isBlank(firstRunType)) {
            firstRunType = AppRuntimeState.isNewInstall() ? "new_install_first_run" : UpgradeStateHelper
                    .getInstance().isCoverInstall() ? "cover_install_first_run" : "normal";
        }
        return firstRunType;
    }

    public static boolean isIntelligenceNaviEnabled() {
        return intelligenceNaviEnabled;
    }

    /**
     * Takes both clocks together so callers can measure from start with either one.
     */
    public static void recordStartTime() {
        startTimeMillis = System.currentTimeMillis();
        startElapsedTime = SystemClock.elapsedRealtime();
    }

    public static void setIntelligenceNaviEnabled(boolean enable) {
        intelligenceNaviEnabled = enable;
    }

    public static void recordLastAddTime() {
        lastAddTime = System.currentTimeMillis();
    }

    public static void logIntelligence(String msg) {
        ULog.i("IntelligenceNavi", msg);
    }

    public static void logPelreToMove(String msg) {
        ULog.i("PelreToNaviMove", msg);
    }

}
