/*
 * Records how the app was launched and reports it once per launch cycle as custom event 1012. As
 * activity lifecycle callbacks, it routes each activity's create and start to a handler for that
 * activity. MainActivity's create reads the launch intent into the shared BootInfo, and
 * BrowserActivity's start posts reportBootStat with a delay. reportBootStat adds settings,
 * install, sync and device state, then sends the map or queues it in pendingStats for
 * reportPendingStats. BootInfo is reset after every report, so later cycles report hot starts.
 */
package com.alrivik.business.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.alrivik.feature.crashrecovery.CrashRecoveryManager;
import com.alrivik.feature.defaultbrowser.DefaultBrowserUtil;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.main.IntentHandler;
import com.alrivik.model.SettingFlags;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.adrequest.AdRequestParams;
import app.adrequest.DeeplinkRegistrar;
import app.context2.AppContextHolder;
import app.context2.DeviceUtils;
import app.packageinfo.PackageInfoHelper;
import app.prefs2.PrefsUtil;
import upgrade.UpgradeStateHelper;
import app.privacy.PrivacyDisclaimer;
import app.util5.StringUtils2;

import hugo.weaving.DebugLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import settings.SettingsManager;
import collection.CollectionUtils;
import math.random.Assertions2;
import metadata.MetaDataBuilder;

/**
 * Single shared instance from getInstance; its state is read and written from lifecycle callbacks
 * and from the delayed report, and only getSessionId locks.
 */
public class UtBootStatHelper implements Application.ActivityLifecycleCallbacks {

    public enum BootScene {
        NORMAL("normal"),
        QKLINK("qklink"),
        BW_ACTIVATE("bw_activate"),
        PUSH("push");

        private final String mDesc;

        BootScene(String desc) {
            this.mDesc = desc;
        }

        public String getDesc() {
            return mDesc;
        }
    }

    /**
     * Launch source, sent as the report's srce value through mDesc; for example ICON is sent as
     * "icon".
     */
    private enum BootFrom {
        UNKNOWN("unknown"),
        NULL_INTENT("null_intent"),
        THIRD("third"),
        THIRD_VIDEO("third_video"),
        ICON("icon"),
        PUSH("nf_push");

        String mDesc;

        BootFrom(String desc) {
            this.mDesc = desc;
        }
    }

    /**
     * State of the current launch cycle. coldStart is true only until the first report, because
     * later cycles reuse this object.
     */
    private static class BootInfo {
        BootFrom bootFrom = BootFrom.UNKNOWN;
        boolean coldStart = true;
        /**
         * True from the first handler registration until reportBootStat ends; while false,
         * reportBootStat returns at once and handler lookups are skipped.
         */
        boolean ready = false;
        String dataUri = "";
        String uriType = "";
        String action = "";
        String alias = "";

        /**
         * Handlers keyed by activity class name. A report sets this to null, which makes the next
         * registration start a new cycle.
         */
        Map<String, ActivityHandler> activityHandlers;

    }

    /**
     * Boot maps built before sending was allowed; permission info is added only when
     * reportPendingStats sends them.
     */
    private List<Map> pendingStats = new ArrayList<>();
    private BootScene bootScene = BootScene.NORMAL;

    private BootInfo bootInfo;

    /**
     * The instance is made when this holder class is first loaded, which the JVM does once.
     */
    static class InstanceHolder {
        static UtBootStatHelper helper = new UtBootStatHelper();
    }

    /** The callbacks to register with the application: this helper itself. */
    public static Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return getInstance();
    }

    public static UtBootStatHelper getInstance() {
        return InstanceHolder.helper;
    }


    private static abstract class ActivityHandler {

        void onCreate(Activity activity, Bundle savedInstanceState) {
        }

        void onStart(Activity activity) {
        }
    }

    private static class NoopActivityHandler extends ActivityHandler {
        static NoopActivityHandler DEFAULT = new NoopActivityHandler();
    }

    /**
     * Handler for MainActivity. On create it copies the launch intent into bootInfo and picks the
     * launch source; getLifecycleHandler has set bootInfo up before returning this handler.
     */
    private class StartActivityHandler extends ActivityHandler {
        @Override
        void onCreate(Activity activity, Bundle savedInstanceState) {
            if (activity != null && activity.getIntent() != null) {
                Intent intent = activity.getIntent();
                String action = intent.getAction();
                Uri intentData = intent.getData();
                bootInfo.action = action;
                // dataUri order: intent data first, then the SEND stream extra if still empty; a
                // non-empty OFFICE_ACTIVITY_INTENT_URI extra overrides both.
                if (intentData != null) {
                    bootInfo.dataUri = intentData.toString();
                }

                if (TextUtils.isEmpty(bootInfo.dataUri) && "android.intent.action.SEND".equalsIgnoreCase(intent.getAction()) && intent.getParcelableExtra("android.intent.extra.STREAM") != null) {
                    bootInfo.dataUri = Objects.requireNonNull(intent.getParcelableExtra("android.intent.extra.STREAM")).toString();
                }
                if (!TextUtils.isEmpty(intent.getStringExtra("OFFICE_ACTIVITY_INTENT_URI"))) {
                    bootInfo.dataUri = intent.getStringExtra("OFFICE_ACTIVITY_INTENT_URI");
                }
                // Alias comes from the activity metadata; a non-empty
                // OFFICE_ACTIVITY_META_DATA_ALIAS extra replaces it.
                BaseBundle metaData = MetaDataBuilder.getMetaData(activity);
                if (metaData != null) {
                    bootInfo.alias = metaData.getString("alias");
                }
                if (!TextUtils.isEmpty(intent.getStringExtra("OFFICE_ACTIVITY_META_DATA_ALIAS"))) {
                    bootInfo.alias = intent.getStringExtra("OFFICE_ACTIVITY_META_DATA_ALIAS");
                }
                // The intent's MIME type, unless a non-empty OFFICE_ACTIVITY_INTENT_TYPE extra
                // replaces it; it is stored in uriType only in the branches below.
                String type = intent.getType();
                if (!TextUtils.isEmpty(intent.getStringExtra("OFFICE_ACTIVITY_INTENT_TYPE"))) {
                    type = intent.getStringExtra("OFFICE_ACTIVITY_INTENT_TYPE");
                }

                // A MAIN launch counts as icon unless either OFFICE_ACTIVITY extra is set. Then it
                // counts as third, with the type guessed from the intent data when empty.
                if (Intent.ACTION_MAIN.equals(action)) {
                    bootInfo.bootFrom = BootFrom.ICON;
                    if (!TextUtils.isEmpty(intent.getStringExtra("OFFICE_ACTIVITY_INTENT_URI")) || !TextUtils.isEmpty(intent.getStringExtra("OFFICE_ACTIVITY_INTENT_TYPE"))) {
                        bootInfo.bootFrom = BootFrom.THIRD;
                        if (TextUtils.isEmpty(type)) {
                            type = com.ucweb.common.util.network.URLUtil.getMimeType(activity, intentData);

                        }
                        bootInfo.uriType = type;
                    }
                } else if (Intent.ACTION_VIEW.equals(action)
                        || Intent.ACTION_WEB_SEARCH.equals(action)
                        || Intent.ACTION_SEARCH.equals(action)
                        || Intent.ACTION_SEND.equals(action)) {
                    // Any action other than MAIN and these four leaves bootFrom unchanged:
                    // UNKNOWN, which becomes NULL_INTENT when BrowserActivity starts.
                    bootInfo.bootFrom = BootFrom.THIRD;

                    if (TextUtils.isEmpty(type)) {
                        type = com.ucweb.common.util.network.URLUtil.getMimeType(activity, intentData);
                    }

                    bootInfo.uriType = type;

                    if (!TextUtils.isEmpty(type)) {
                        // A VIEW with type video/mp4 and a data uri gives third_video. A SEND
                        // whose file is only in the stream extra has null intentData, so it stays
                        // third.
                        if (type.contains("video/") || type.contains("audio/")) {
                            if (intentData != null) {
                                bootInfo.bootFrom = BootFrom.THIRD_VIDEO;
                            }
                        }
                    }

                }
            }
        }
    }

    private class BrowserActivityLifeCycle extends ActivityHandler {
        @Override
        void onStart(Activity activity) {
            // No source was set earlier in this cycle, so the launch is reported as null_intent.
            if (BootFrom.UNKNOWN.equals(bootInfo.bootFrom)) {
                bootInfo.bootFrom = BootFrom.NULL_INTENT;
            }
            // Every start posts a report, passing 2 and a 500L delay to ThreadManager. A second
            // post in the same cycle finds ready false and returns.
            ThreadManager.postDelayed(2, new ThreadManager.StartUpRunnable() {
                @Override
                public String getName() {
                    return "endBoot";
                }

                @Override
                public void run() {
                    UtBootStatHelper.reportBootStat(UtBootStatHelper.this);
                }
            }, 500L);
        }
    }

    /**
     * Returns the handler for an activity, registering a new one if needed. The map is searched
     * only while a cycle is ready; otherwise MainActivity and BrowserActivity get fresh handlers,
     * and every other class gets the no-op handler.
     */
    private ActivityHandler getLifecycleHandler(Activity activity) {
        ActivityHandler activityHandler = null;
        if (activity != null) {
            String activityClassName = activity.getClass().getName();
            // Example: MainActivity is created with bootInfo null, so it skips the lookup, creates
            // BootInfo and registers its handler. BrowserActivity's create then misses the map and
            // adds its handler without a reset, and its start finds that handler.
            if (bootInfo != null && bootInfo.ready) {
                activityHandler = bootInfo.activityHandlers.get(activityClassName);
            }
            if (activityHandler == null) {
                if ("com.alrivik.MainActivity".equals(activityClassName)) {
                    activityHandler = new StartActivityHandler();
                } else if ("com.alrivik.BrowserActivity".equals(activityClassName)) {
                    activityHandler = new BrowserActivityLifeCycle();
                }
                if (activityHandler != null) {
                    // A null or empty map starts a new cycle: bootFrom goes back to UNKNOWN and
                    // ready becomes true. coldStart is left as it is.
                    if (bootInfo == null || bootInfo.activityHandlers == null || bootInfo.activityHandlers.isEmpty()) {
                        if (bootInfo == null) {
                            bootInfo = new BootInfo();
                        }
                        bootInfo.bootFrom = BootFrom.UNKNOWN;
                        bootInfo.activityHandlers = new HashMap<>();
                        bootInfo.ready = true;
                    }
                    boolean used = bootInfo.ready;
                    bootInfo.activityHandlers.put(activityClassName, activityHandler);
                }
            }
        }
        return activityHandler == null ? NoopActivityHandler.DEFAULT : activityHandler;
    }

    /**
     * Builds the boot map from the helper's bootInfo and global settings, sends or queues it, then
     * resets bootInfo.
     */
    static void reportBootStat(UtBootStatHelper helper) {
        if (helper.bootInfo == null || !helper.bootInfo.ready) {
            return;
        }
        boolean isRestorePageBoot = CrashRecoveryManager.getInstance().isRestorePage();
        boolean isFresh = UpgradeStateHelper.getInstance().isFresh();
        String bootType = isFresh ? "new_install_first" : UpgradeStateHelper.getInstance().isUpdated() ? "upgrade_install_first" : "normal";
        Map<String, String> params = new HashMap<>();
        // is_first is 1 when the stored last boot time is on a different day from now; on first
        // use the default 0L is compared. The new time is stored before the map is sent or queued.
        long lastBootTime = SettingFlags.getLongValue("21650D1369B6F915644DD2CE8120C1A6", 0L);
        long curTime = System.currentTimeMillis();
        boolean first = !DateFormatUtil.isSameDay(lastBootTime, curTime);
        SettingFlags.setLongValue("21650D1369B6F915644DD2CE8120C1A6", curTime);
        // Only the first report of the process says cold_start_start, because the reset below sets
        // coldStart to false.
        params.put("start_type", helper.bootInfo.coldStart ? "cold_start_start" : "hot_start_start");
        params.put("run_type", bootType);
        params.put("srce", helper.bootInfo.bootFrom.mDesc);
        params.put("restore_page", isRestorePageBoot ? "1" : "0");
        params.put("is_first", first ? "1" : "0");
        boolean gestureChange = SettingsManager.getInstance().getBoolean("SWITCH_WINDOW_SWIPE_GESTURE", true);
        params.put("gesture_change", gestureChange ? "open" : "no");
        params.put("meta_data_alias", helper.bootInfo.alias);
        boolean quantum = SettingsManager.getInstance().getBoolean("setting_home_toolbar_quantum_mode", false);
        params.put("hometype", quantum ? "quantum" : "normal");
        String srcPkg = IntentHandler.getSourcePackage();
        if (!TextUtils.isEmpty(srcPkg)) {
            params.put("src_pkg", srcPkg);
        }
        params.put("boot_action_type", helper.bootInfo.action);
        // One try covers boot_uri and the three install keys. An exception in one of them skips
        // the keys after it, and the report goes on.
        try {
            if (PrefsUtil.getBoolean("cms_need_intent_url_stat_on_boot", false) && !TextUtils.isEmpty(helper.bootInfo.dataUri)) {
                String dataUri = helper.bootInfo.dataUri;
                // The uri is cut before it is encoded, so the sent value can be longer than 200. A
                // 250-character uri keeps its first 200 characters, and each slash among them
                // becomes %2F.
                if (dataUri.length() > 200) {
                    dataUri = dataUri.substring(0, 200);
                }
                params.put("boot_uri", URLEncoder.encode(dataUri, "UTF-8"));
            }
            params.put("install_pkg", SystemUtil.getInstallerPackage());
            params.put("install_first_time", String.valueOf(PackageInfoHelper.getFirstInstallTime(0L)));
            params.put("install_update_time", String.valueOf(PackageInfoHelper.getLastUpdateTime(0L)));
        } catch (Exception e) {
            //Ignore
        }
        if (PrefsUtil.getBoolean("cms_need_bw_stat_on_boot", false)) {
            AdRequestParams requestParams = ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).parseRequest(helper.bootInfo.dataUri);
            if (requestParams != null && requestParams.getExtras() != null) {
                // boot_src_ch is the src_ch extra parsed from dataUri, added only when it is not
                // empty.
                String srcCh = (String) ((HashMap) requestParams.getExtras()).get("src_ch");
                if (!TextUtils.isEmpty(srcCh)) {
                    params.put("boot_src_ch", srcCh);
                }
            }
        }
        params.put("boot_uri_type", helper.bootInfo.uriType);
        int themeMode = SettingsManager.getInstance().getInt("setting_system_current_theme_mode", 0);
        // themeMode 0 maps to white, 1 to black, and any other value, such as 2, to follow.
        params.put("colour_type", themeMode == 0 ? "white" : (themeMode == 1 ? "black" : "follow"));
        String onRequest = IntentHandler.getWxOnReq();
        // The stored value is cleared once read, so it goes into only one report.
        if (!TextUtils.isEmpty(onRequest)) {
            params.put("wx_on_req", onRequest);
            IntentHandler.setWxOnReq(null);
        }

        boolean onWallpaper = ResourceUtil.hasWallpaper();
        boolean onLogo = SettingsManager.getInstance().getBoolean("setting_enable_logo", false);
        String offcialPaperUrl = SettingsManager.getInstance().getString("setting_offical_wallpaper_url", "");
        // Wallpaper is on only when one exists and the logo setting is enabled. The source is
        // official whenever an official url is stored, and custom otherwise.
        params.put("wallpaper_status", onWallpaper && onLogo ? "on" : "off");
        params.put("wallpaper_src", StringUtils2.isNotEmpty(offcialPaperUrl) ? "official" : "custom");


        params.put("cloudassets_navigation", String.valueOf(SyncSettingStore.getInstance().isSyncEnabled(SyncSettingType.NAVI)));
        params.put("cloudassets_wallpaper", String.valueOf(SyncSettingStore.getInstance().isSyncEnabled(SyncSettingType.WALLPAPER)));
        params.put("cloudassets_bookmark", String.valueOf(SyncSettingStore.getInstance().isSyncEnabled(SyncSettingType.BOOKMARK)));
        params.put("cloudassets_bookshelf", String.valueOf(SyncSettingStore.getInstance().isSyncEnabled(SyncSettingType.BOOKSHELF)));
        params.put("cloudassets_history", String.valueOf(SyncSettingStore.getInstance().isSyncEnabled(SyncSettingType.HISTORY)));
        params.put("cloudassets_adfilter", String.valueOf(SyncSettingStore.getInstance().isSyncEnabled(SyncSettingType.MARKAD)));
        params.put("cloudassets_password", String.valueOf(SyncSettingStore.getInstance().isSyncEnabled(SyncSettingType.FORMDATA)));


        params.put("folding_screen", DeviceUtils.isFoldingScreen() ? "1" : "0");
        // Because Throwable is caught, a failure drops only keys not yet put. If
        // getDefaultBrowserName throws, default_browser_state is sent, but default_browser_name
        // and has_default_browser are not.
        if (PrefsUtil.getBoolean("cms_need_default_browser_stat_on_boot", false)) {
            try {
                boolean isDefaultBrowser = DefaultBrowserUtil.isDefaultBrowser(AppContextHolder.getContext());
                params.put("default_browser_state", isDefaultBrowser ? "1" : "0");
                boolean hasDefault = isDefaultBrowser || DefaultBrowserUtil.hasDefaultBrowser(AppContextHolder.getContext());
                String name = hasDefault ? DefaultBrowserUtil.getDefaultBrowserName(AppContextHolder.getContext()) : "";
                params.put("default_browser_name", name);
                params.put("has_default_browser", hasDefault ? "1" : "0");

            } catch (Throwable ignored) {
            }

        }
        // The map is sent now only when StatAgent is initialised and the privacy disclaimer is
        // agreed; otherwise it is queued without permission info.
        if (StatAgent.isInitialized()
                && PrivacyDisclaimer.isAgreed(AppContextHolder.getContext())
        ) {

            Objects.toString(params);
            helper.addPermissionInfo(params);

            UtStatHelper.customEvent("", 1012, "", "", params);
        } else {
            Objects.toString(params);
            helper.pendingStats.add(params);
        }
        // Reset for the next cycle. Example: BrowserActivity starts again after a report. It gets
        // a new handler, the cycle restarts with UNKNOWN, and its start turns that into
        // NULL_INTENT. A second report then goes out as a hot start with srce null_intent.
        helper.bootInfo.activityHandlers = null;
        helper.bootInfo.bootFrom = BootFrom.UNKNOWN;
        helper.bootInfo.ready = false;
        helper.bootInfo.coldStart = false;
        helper.bootInfo.action = "";
        helper.bootInfo.uriType = "";
        helper.bootInfo.dataUri = "";
        helper.bootInfo.alias = "";
    }

    /**
     * Adds five on/off permission keys to the map; a null map is left alone.
     */
    private void addPermissionInfo(Map<String, String> map) {

        if (map != null) {
            // 存储权限
            map.put("storage_permission", PermissionsUtil.hasStoragePermission() ? "on" : "off");
            // 设备信息权限
            map.put("device_info_permission", PermissionRequest2.isGranted(AppContextHolder.getContext(), "android.permission.READ_PHONE_STATE") ? "on" : "off");
            // 定位权限
            map.put("gps_info_permission", PermissionRequest2.hasPermission(AppContextHolder.getActivityContext(), PermissionGroups.LOCATION) ? "on" : "off");
            // 麦克风权限
            map.put("mic_permission", PermissionRequest2.isGranted(AppContextHolder.getContext(), "android.permission.RECORD_AUDIO") ? "on" : "off");
            // 相机权限
            map.put("camera_permission", PermissionRequest2.hasPermission(AppContextHolder.getContext(), PermissionGroups.CAMERA) ? "on" : "off");
        }
    }

    /**
     * Description of the current cycle's source, such as "icon". It is null before any handler is
     * registered and "unknown" after a report.
     */
    public String getBootFromDesc() {
        if (bootInfo != null && bootInfo.bootFrom != null) {
            return bootInfo.bootFrom.mDesc;
        }
        return null;
    }

    public BootScene getBootScene() {
        return bootScene;
    }

    /**
     * Marks the current cycle as a push launch, overriding the source MainActivity set, as long as
     * the report has not yet run.
     */
    @DebugLog
    public void markPushBoot() {
        // The assertion reports a call made outside a ready cycle; the check below still guards
        // the change, so such a call changes nothing.
        Assertions2.checkCondition(bootInfo != null && bootInfo.ready, null);
        if (bootInfo != null && bootInfo.ready) {
            bootInfo.bootFrom = BootFrom.PUSH;
        }
    }

    /**
     * Sends each queued map as event 1012, in queue order, adding permission info at this point;
     * an empty list sends nothing.
     */
    @DebugLog
    public void reportPendingStats() {
        if (!CollectionUtils.isEmpty(pendingStats)) {
            for (Map params : pendingStats) {
                Objects.toString(params);
                addPermissionInfo(params);
                UtStatHelper.customEvent("", 1012, "", "", params);
            }
        }
    }

    /** The browser has started: boot events queued until now are sent. */
    public void statBoot() {
        reportPendingStats();
    }

    public void setBootScene(BootScene bootScene) {
        this.bootScene = bootScene;
    }

    /** Same as getBootFromDesc(), as the home-page and crash-report callers name it. */
    public String getBootFrom() {
        return getBootFromDesc();
    }

    /** Same as getBootFromDesc(). */
    public String getLaunchOrigin() {
        return getBootFromDesc();
    }

    /** Same as getBootScene(). */
    public BootScene getLaunchScene() {
        return getBootScene();
    }

    private String sessionId;

    /** Id of this process's launch session, made on the first call and kept for the process. */
    public synchronized String getSessionId() {
        // synchronized, so concurrent first calls share one id; the id is a random UUID and does
        // not depend on boot state.
        if (sessionId == null) {
            sessionId = java.util.UUID.randomUUID().toString();
        }
        return sessionId;
    }

    /**
     * Create and start of every activity go through getLifecycleHandler, which also registers
     * handlers; the remaining callbacks do nothing.
     */
    @DebugLog
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        getLifecycleHandler(activity).onCreate(activity, savedInstanceState);
    }

    @DebugLog
    @Override
    public void onActivityStarted(Activity activity) {
        getLifecycleHandler(activity).onStart(activity);
    }

    @DebugLog
    @Override
    public void onActivityResumed(Activity activity) {

    }

    @DebugLog
    @Override
    public void onActivityPaused(Activity activity) {

    }

    @DebugLog
    @Override
    public void onActivityStopped(Activity activity) {

    }

    @DebugLog
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @DebugLog
    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
