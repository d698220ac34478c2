/*
 * Drives the main activity's startup and lifecycle. initialize shows a blank white view and runs
 * the privacy license check; only after agreement, or when the license step is skipped, does
 * initBrowser run. initBrowser builds the window environment and controllers through
 * createMainWindow, starts many services, handles the launch intent and posts deferred startup
 * work. The initialized flag, set near the end of initBrowser, gates the lifecycle callbacks, and
 * an onStart that arrives earlier is saved in startPending and replayed. Intents go through
 * IntentHandler and a routing chain that posts EventDispatcher messages, and key events pass
 * through views, windows and the exit manager in a fixed order.
 */
package com.alrivik.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ta.utdid2.device.HackUTUtdid;
import com.uc.apollo.widget.VideoView;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptModel;
import com.uc.sdk.ulog.ULog;
import com.uc.utest.pikachukit.PikachuKit;
import com.uc.utest.pikachukit.ui.base.AbsKitView;
import com.uc.utest.pikachukit.ui.main.ToolPanelKitView;
import com.alrivik.ThreadTracer;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.base.unet.UnetController;
import com.alrivik.business.channel.ActivationStartTask;
import com.alrivik.business.channel.ChannelSdkManager;
import com.alrivik.business.channel.QuarkLinkMonitorHelper;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.PageStatTracker;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtBootStatHelper;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.cms.CMSInitManager;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.answer.FlowWindowCameraInterceptor;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.homepage.HomePagePreloader;
import com.alrivik.feature.homepage.HomePageProxyManager;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.searchpage.inputhistory.InputHistoryManager;
import com.alrivik.feature.searchpage.inputhistory.InputHistoryRefreshTask;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;
import com.alrivik.feature.setting.developer.customize.VelreRiaEnvSwitcher;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.feature.study.share.MeltaBexPdfIntentHelper;
import com.alrivik.feature.study.shortcut.desktop.MeltaBexDeeplinkHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfigs;
import com.alrivik.model.SettingFlags;
import com.alrivik.push.PushPrefetchConfig;
import com.alrivik.services.bluetooth.BlueToothReceiverHelper;
import com.alrivik.services.location.LocationInitializer;
import com.alrivik.services.location.LocationService;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.startup.StartUpBenchmark;
import com.alrivik.startup.StartupCallback;
import com.alrivik.startup.opt.StartupCharacter;
import com.alrivik.startup.opt.StartupStage;
import com.alrivik.startup.trace.ActivePromotionTrace;
import com.alrivik.startup.trace.AppLaunchTraceHelper;
import com.alrivik.ui.base.controller.ControllerCenter;
import com.alrivik.ui.base.controller.ControllerRegistrar;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowGestureConfig;
import com.alrivik.ui.base.environment.windowmanager.WindowStackManager;
import com.alrivik.ui.edittext.CustomEditText;
import com.alrivik.ui.resource.ResourceInitializer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.util.AppBootstrap;
import com.alrivik.webcore.JsBridgeSetup;
import com.alrivik.webcore.WebCoreManager;
import com.alrivik.webcore.WpkReporterHelper;
import com.ucweb.common.util.thread.ThreadManager;
import com.yalantis.ucrop.UCrop;

import app.ai.search.AiSearchToolUtils;
import app.ai.search.SearchPageModel;

import anticheat.AntiCheat;

import app.context2.AppContextHolder;
import appcommon.DebugAssert;
import appcommon.ToolPanelRegistry;

import appmonitor.AppMonitor;

import bandwidth.BandwidthExperiment;

import bitmap.BitmapCache;

import app.bubble.BubbleManager;

import flags.FeatureFlags;
import app.bootstrap2.StartupState;

import cleanup.GlobalCleanup;

import clipboard.ClipboardMonitor;

import cms.PelreTo;

import app.cms.imgpack.CmsTorleNiaLoader;

import app.contextmenu.ContextMenuManager;

import debugintent.DebugIntentHandler;

import desktopentry.DesktopSearchStatTask;
import desktopentry.WidgetEntryHelper;
import desktopentry.WidgetEntryTask;

import app.update.DownloadTaskHandler;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationCenter;
import event.NotificationIds;

import eventext.ExtMessageIds;

import app.host.HostLocator;

import hugo.weaving.DebugLog;

import app.privacy.PrivacyDisclaimer;

import lifecycle.ActivityLifecycleListener;

import app.ulog.UlogManager;

import jaltalor.JaltaLorHelper;

import app.bandwidth2.BandwidthMonitorOverlay;

import mtopconfig.MtopInstanceHolder;

import nativelib.NativeLibManager;

import oaid.OAIDInitializer;

import app.analytics.OnceTaskLauncher;

import app.camera2.CameraUrlHandler;

import operator.OperatorConfig;

import app.perf.PerfMonitor;

import prefetch.StartupPrefetcher;

import prefs.CommonPrefs;
import prefs.FlagPrefs;

import privacy.PrivacyUtil;

import processinit.ProcessInitializer;

import runtime.AppRuntimeState;

import display.compat.CompatibleScreenSwitch;

import security.SecurityKeyProvider;

import settings.SettingsManager;

import app.share.SharePicIntent;

import statusbar.ControllerStatusBar;

import window.switchlog.WindowSwitchLogger;

import app.sysinfo.ScreenUtil;

import app.lorverex.LorveRexReporter;

import app.startup2.StartupTheater;

import solvirex.jsapi.SolviRexEventSender;

import wallpaper.WallpaperConfig;

import app.vellenor.ToastWindowListener;

import widget.HostActivityHolder;

import windowgap.WindowGapFix;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Controller for Main Activity
 */
public class MainController{
    private static final String TAG = "MainController";

    /**
     * Assigned in createMainWindow and always a WindowEnvironment; getCurrentWindow and
     * handleLaunchIntent check it for null before casting, since it stays null until the window is
     * built.
     */
    private Environment2 environment;

    private Activity activity;

    /**
     * Created on first use by getDebugIntentDispatcher, which onNewIntent calls only when debug
     * intents are enabled or the release is a dev release.
     */
    private DebugIntentHandler debugIntentDispatcher;
    /**
     * Created on first use by getIntentHandler; onAttachToWindow reads this field directly, so if
     * no intent has been parsed yet it is null there and the deferred result is skipped.
     */
    private IntentHandler intentHandler;
    /**
     * Set on ACTION_DOWN and cleared on every ACTION_UP once initialized; an ACTION_UP that
     * arrives with this false is consumed without dispatch, for example a key pressed before
     * initialization and released after it.
     */
    private boolean keyDownTracked;

    /**
     * Held weakly, so a listener that has been collected is skipped by dispatchLifecycleEvent;
     * createMainWindow adds the MainPresenter here.
     */
    private List<WeakReference<ActivityLifecycleListener>> lifecycleListeners = new ArrayList<>();
    /**
     * Cleared by the first onPreDraw so the screen receiver registration is scheduled once, even
     * though the listener stays attached.
     */
    private boolean firstDrawPending = true;
    /**
     * Becomes true near the end of initBrowser; until then onStart, onStop, onPause, onResume,
     * onDestroy and onWindowModeChanged skip their main work.
     */
    private boolean initialized = false;
    /**
     * Records an onStart that came before initialization; initBrowser replays it once and clears
     * it.
     */
    private boolean startPending = false;
    /**
     * Set at the end of createMainWindow, which returns immediately when it is already true, so
     * the window and controllers are built once.
     */
    private volatile boolean windowCreated = false;
    /**
     * True when initBrowser ran the startup intent's result at once, which it does when the
     * process did not survive a previous exit; when false, onAttachToWindow runs the result
     * instead.
     */
    private boolean intentResultHandled;
    private ControllerRegistrar uiController;
    private ControllerCenter controllerCenter;
    /**
     * The same instance is registered in initBrowser and unregistered in onDestroy, so it must not
     * be replaced between the two.
     */
    private final ToolPanelCallback toolPanelCallback = new ToolPanelCallback(this);

    /**
     * Only stores the activity; all other setup waits until initialize is called.
     */
    public MainController( Activity activity) {
        this.activity = activity;
    }

    /**
     * Posted to the decor view at the end of createMainWindow, so it runs after the current
     * main-thread work; it reports startup finished before reporting the first draw.
     */
    public static void notifyFirstDraw(MainController controller) {
        StartupCallback.onStartupFinished(controller.activity);
        StartupCallback.onFirstDraw(controller.activity);
    }

    private DebugIntentHandler getDebugIntentDispatcher() {
        if (debugIntentDispatcher == null) {
            debugIntentDispatcher = new DebugIntentHandler(EventDispatcher.getInstance());
        }
        return debugIntentDispatcher;
    }

    /**
     * On the main thread the open-web-window message is delivered synchronously with
     * sendMessageSync; from any other thread it is queued with sendMessage instead.
     */
    private void postLoadUrlEvent(WebWindowParams params) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            EventDispatcher.getInstance().sendMessageSync(MessageIds.ID_OPEN_WEB_WINDOW, 0, 0, params);
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.ID_OPEN_WEB_WINDOW, 0, 0, params);
        }
    }

    /**
     * Does nothing before the privacy disclaimer is agreed or when the intent is null. Otherwise
     * it parses the intent, records the handle result with StartupCallback, and runs the result
     * now only when startupIntent is true; otherwise onAttachToWindow runs it later.
     */
    @DebugLog
    private void handleNewIntent(Intent intent, boolean startupIntent) {
        DebugAssert.notNull(intent);
        // Checked before parsing so no intent content is processed before the user agrees.
        if (!PrivacyDisclaimer.isAgreed(activity)) {
            return;
        }
        if (intent == null) {
            return;
        }
        IntentHandler intentHandler = getIntentHandler();
        intentHandler.parse(intent);
        StartupCallback.setIntentHandled(intentHandler.getHandleResult());

        // The logged value is startupIntent, that is, whether the result is handled right away.
        ULog.i(TAG, "handleNewIntent -> handleResult=" + startupIntent);
        if (startupIntent) {
          getIntentHandler().handleResult();
        }
    }

    private IntentHandler getIntentHandler() {
        if (intentHandler == null) {
            intentHandler = new IntentHandler(this);
        }
        return intentHandler;
    }

    /**
     * Routes a launch intent in priority order: PDF share alias, picture share alias, deeplink,
     * then the key_jump_url extra. The first match stops the rest. With a URL, the checks are
     * desktop search, widget URL, flow_window camera tab, and finally a generic web window.
     */
    private void handleLaunchIntent(Intent intent) {
        if (intent == null) return;
        // Stays null when the environment has not been built; it is passed to the camera
        // interceptor as is.
        WindowStackManager windowManager = null;
        if (environment != null) {
            windowManager = ((WindowEnvironment) (environment)).getWindowManager();
        }
        CameraUrlHandler openHandler = (CameraUrlHandler) HostLocator.getInstance().getOpenHandler();

        // May be null when the extra is absent; the helpers below receive it unchanged.
        Bundle bundle = intent.getBundleExtra("META DATA");

        if (MeltaBexPdfIntentHelper.hasPdfShareAlias(bundle)) {
            MeltaBexPdfIntentHelper.handlePdfIntent(intent);
        } else {
            SharePicIntent shareIntent = new SharePicIntent(intent, bundle, IntentHandler.getLaunchSource());
            if (shareIntent.isSupportedAlias()) {
                shareIntent.handleIntent();
            } else if (MeltaBexDeeplinkHelper.handleDeeplink(bundle)) {
                // already handle in MeltaBexDeeplinkHelper
                return;
            } else {
                String pageUrlArgs = intent.getStringExtra("key_open_page_url_args");

                String url = intent.getStringExtra("key_jump_url");
                // Without a jump URL only page-url args are used, for example
                // key_open_page_url_args set and key_jump_url missing sends the args to
                // FlowWindowCameraInterceptor; the method returns either way.
                if (TextUtils.isEmpty(url)) {
                    if (!TextUtils.isEmpty(pageUrlArgs)) {
                        FlowWindowCameraInterceptor.intercept(windowManager, pageUrlArgs);
                    }
                    return;
                }
                // desktop search
                boolean handled = false;

                // A URL whose query has qk_tech=desktop and desktop_entry=search opens the search
                // page synchronously with an empty query and runs the stat task off the caller's
                // thread.
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    // Uri.getQueryParameter throws for a non-hierarchical URI such as a mailto:
                    // string; the exception is caught and the URL falls through as not handled.
                    try {
                        final String qkTechValue = uri.getQueryParameter("qk_tech");
                        final String desktopEntry = uri.getQueryParameter("desktop_entry");
                        if ("desktop".equals(qkTechValue) && "search".equals(desktopEntry)) {
                            SearchPageController.SearchActionParam param = new SearchPageController.SearchActionParam();
                            param.query = "";
                            EventDispatcher.getInstance().sendMessageSync(MessageIds.ID_OPEN_SEARCH_PAGE, 0, 0, param);
                            ThreadManager.execute(new DesktopSearchStatTask());
                            handled = true;
                        }
                    } catch (Exception e) {
                    }
                }

                if (!handled){
                    // Widget URLs only run WidgetEntryTask and return; no window is opened from
                    // this method.
                    if ( WidgetEntryHelper.isWidgetUrl(url)) {
                        ThreadManager.execute(new WidgetEntryTask());
                        return;
                    }

                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        try {
                            final String qkTechValue = uri.getQueryParameter("qk_tech");

                            // Any flow_window URL counts as handled even without camera_tab, so no
                            // web window opens. With camera_tab=a and no camera_sub_tab the call
                            // is openCameraTab("a", "a", entry), because an empty sub tab falls
                            // back to the tab.
                            if ("flow_window".equals(qkTechValue)) {
                                final String cameraTab = uri.getQueryParameter("camera_tab");
                                if (cameraTab != null && !cameraTab.isEmpty()) {
                                    final String norsaNix = uri.getQueryParameter("camera_sub_tab");
                                    final String entry = uri.getQueryParameter("entry");
                                    WidgetEntryHelper.openCameraTab(cameraTab, TextUtils.isEmpty(norsaNix) ? cameraTab : norsaNix, entry);
                                }
                                handled = true;
                            }
                        } catch (Exception e) {
                        }
                    }

                    // The fallback queues the web window with sendMessage, unlike the synchronous
                    // desktop search path, and passes the raw URL as the channel.
                    if (!handled) {
                        // common web
                        WebWindowParams params = new WebWindowParams();
                        params.channel = url;
                        EventDispatcher.getInstance().sendMessage(MessageIds.ID_OPEN_WEB_WINDOW, 0, 0, params);
                    }
                }
            }
        }
    }

    /**
     * Builds the window environment once, guarded by windowCreated. It first runs persisted
     * one-time settings migrations, then creates WindowEnvironment and ControllerCenter, registers
     * controllers, binds EventDispatcher and NotificationCenter to the center, and attaches UI
     * singletons to the activity. It ends by issuing the main-window commands and a timing stat.
     */
    private void createMainWindow() {
        if (windowCreated) {
            return;
        }
        // Start time for the cost value reported in the stat at the end of this method.
        final long startCreateWindow = System.currentTimeMillis();

        if (StartupTheater.instance.canStartFreedom()) {
            StartupCallback.initWebCore(true);
        }

        // One-time aspect check, marked done through FlagPrefs. A 2340x1080 screen gives 2340/1080
        // ≈ 2.17 > 1.9, so setting_fix_toolbar is true, while 1920x1080 gives ≈ 1.78 and false.
        // The float cast prevents integer division, which would give 2. A zero width leaves the
        // setting unchanged, but the flag is still stored.
        if (!FlagPrefs.getBoolean("", false)) {
            int screenHeight = ScreenMetrics.INSTANCE.getScreenHeight();
            int screenWidth = ScreenMetrics.INSTANCE.getScreenWidth();
            if (screenWidth > 0) {
                float rate = screenHeight / (float) screenWidth;
                boolean statusBarFix = rate > 1.9;
                SettingsManager.getInstance().setBoolean("setting_fix_toolbar", statusBarFix);
            }
            FlagPrefs.putBoolean("", true);
        }
        // The done flag is stored before the settings change; sliding back to the homepage is
        // turned off only when the tab type is 1, and the toolbar style is set to 5 in every case.
        if (!FlagPrefs.getBoolean("", false)) {
            FlagPrefs.putBoolean("", true);
            if (AddressBarConfigs.getTabType() == 1) {
                // 关闭本设置
                SettingsManager.getInstance().setBoolean("setting_sliding_back_to_homepage", false);
            }

            SettingsManager.getInstance().setInt("setting_toolbar_style", 5);
        }
        // A non-empty operator name sets the operator toolbar flag once; nothing here ever clears
        // it.
        String operatorName = OperatorConfig.getInstance().getOperatorName();
        if (!TextUtils.isEmpty(operatorName) && !SettingsManager.getInstance().getBoolean("setting_toolbar_style_operator_flag", false)) {
            SettingsManager.getInstance().setBoolean("setting_toolbar_style_operator_flag", true);
        }


        // 数据迁移：默认搜索引擎设置
        try {
            // Copies the stored search engine into the private preferences only when the value is
            // in the accepted list; other values are left out. The done flag is set either way,
            // but an exception thrown before it skips the flag, so the migration runs again on the
            // next call.
            if (!FlagPrefs.getBoolean("", false)) {
                SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
                if (sp.contains("")) {
                    String searchEngine = sp.getString("", "");
                    SharedPreferences privatePreferences = AppContextHolder.getContext().getSharedPreferences("", Context.MODE_PRIVATE);
                    List<String> engines = new ArrayList<String>();
                    engines.add("");
                    engines.add("baidu_cn");
                    engines.add("bing_cn");
                    engines.add("google_cn");
                    engines.add("sogou_cn");
                    if (engines.contains(searchEngine)) {
                        privatePreferences.edit().putString("", searchEngine).apply();
                    }
                }
                FlagPrefs.putBoolean("", true);
            }
        } catch (Exception e) {
        }

        final Activity activity = this.activity;
        StartUpBenchmark.mark("");
        // environment is assigned here, so from this point getCurrentWindow and handleLaunchIntent
        // can reach the window manager.
        WindowEnvironment windowEnvironment = new WindowEnvironment(activity);
        environment = windowEnvironment;
        windowEnvironment.getWindowManager().addWindowSwitchListener(PageStatTracker.getInstance());
        windowEnvironment.getWindowManager().addWindowSwitchListener(new WindowSwitchLogger());
        windowEnvironment.getWindowManager().addWindowSwitchListener(new ToastWindowListener());
        // Gesture window switching defaults to enabled when the setting was never stored.
        boolean can_window_switch = SettingsManager.getInstance().getBoolean("SWITCH_WINDOW_SWIPE_GESTURE", true);
        WindowGestureConfig.setSupportWindowSwitchByGesture(can_window_switch);

        // Controlled by CMS config and defaults to enabled when the key is absent.
        WindowGapFix.setEnabled(PelreTo.getBoolean("cms_fix_window_gap_between_statusbar_content_enable", true));
        // Registration order matters here: core controllers first, then all controllers. Only
        // after that are EventDispatcher and NotificationCenter bound to the same
        // ControllerCenter, and then ID_AFTER_CONTROLLERS_INIT runs.
        controllerCenter = new ControllerCenter(environment);
        uiController = new ControllerRegistrar(controllerCenter);
        uiController.registerCoreControllers();
        uiController.registerAllControllers();

        EventDispatcher.init(controllerCenter);
        NotificationCenter.init(controllerCenter);
        StartUpBenchmark.mark("");
        EventDispatcher.getInstance().executeCommand(MessageIds.ID_AFTER_CONTROLLERS_INIT);

        if (ResourceUtil.hasCustomWallpaper()) {
            int wallpaper = WallpaperConfig.sWallpaperType;
            StatAgent.commitEvent("quark_lab", "has_set_wallpaper");
        }
        StartUpBenchmark.mark("");

        // The status bar, navigation bar, clipboard monitor, toasts and bubbles are each attached
        // to this activity; onDestroy clears the clipboard callback, toasts and bubbles again.
        ControllerStatusBar controllerStatusBar = new ControllerStatusBar(activity);
        StatusBarManager.getInstance().getStatusBarFactory().setStatusBar(controllerStatusBar);
        final NavigationBarManager navigationBarManager = NavigationBarManager.getInstance();
        navigationBarManager.attach(activity);

        ClipboardMonitor clipboardMonitor = ClipboardMonitor.getInstance();
        clipboardMonitor.attach(activity);

        CustomEditText.setClipBoardCallback(new BasicRequest(this));
        // Cleared before init so the toast manager is set up against this activity.
        ToastManager.clearInstance();
        ToastManager.init(activity);
        BubbleManager.getInstance().attach(activity);

        ((WindowEnvironment) environment).getWindowManager().attachActivity(activity);

        // The presenter becomes the lifecycle listener that dispatchLifecycleEvent reaches for
        // start, resume, pause, stop and destroy.
        MainPresenter action = new MainPresenter(activity, environment);
        DebugAssert.notNull(action);
        lifecycleListeners.add(new WeakReference<>(action));

        StartUpBenchmark.mark("");
        StatusBarManager.getInstance().registerStatusBarFactory();

		StartUpBenchmark.mark("");
        // Runs only when the CMS reset flag is on. With no tool id, the marker becomes "0". With a
        // tool id and an empty marker, the marker becomes "1", the stored tool id is cleared and
        // the reset is logged once. A later run with marker "1" does nothing, and a marker of "0"
        // also blocks a later reset once a tool id appears.
        boolean deepThinkReset = CommonPrefs.getBoolean("cms_search_deep_think_fix_reset", false);
        if (deepThinkReset) {
            if (TextUtils.isEmpty(AiSearchToolUtils.getToolId())) {
                CommonPrefs.putString("key_search_deep_think_fix_reset_set", "0");
            } else if (TextUtils.isEmpty(CommonPrefs.getString("key_search_deep_think_fix_reset_set", ""))) {
                CommonPrefs.putString("key_search_deep_think_fix_reset_set", "1");
                CommonPrefs.putString("key_deep_think_btn_tool_id", "");
                SgiLog.info("cleanDeepThinkSetting");
                java.util.HashMap<String, String> params = new java.util.HashMap<>();
                params.put("", "reset");
                params.put("", "reset");
                StatAgent.customStat(null,
                        19999,
                        "deep_think",
                        null,
                        null,
                        null,
                        params);
            }
        }

        // Preloads the homepage and toolbar only outside the freedom startup path, and only when
        // the startup intent is not WEB or the process survived a previous exit. A cold start from
        // a web link skips it, while a warm start from the same link preloads.
        if ((!StartupTheater.instance.canStartFreedom())
                && (StartupCallback.getStartupIntentType() != StartupCallback.StartupIntentType.WEB
                    || RuntimeSettings.sHasExitWithoutKillProcess)) {
            HomePagePreloader.preload();
            EventDispatcher.getInstance().executeCommand(MessageIds.ID_PRELOAD_TOOLBAR);
        }
        AppLaunchTraceHelper.reportRootTrace("create_main_window", AppLaunchTraceHelper.threadInfoMap());

        // ID_CREATE_MAIN_WINDOW runs synchronously through executeCommand, while
        // ID_MAIN_WINDOW_CREATED below is queued with postCommand.
        EventDispatcher.getInstance().executeCommand(ExtMessageIds.ID_CREATE_MAIN_WINDOW);

        AppLaunchTraceHelper.stopTrace("create_main_window", true, null);
        StartUpBenchmark.mark("");
        EventDispatcher.getInstance().postCommand(MessageIds.ID_MAIN_WINDOW_CREATED);
        // Cost is wall-clock milliseconds since the method started; it is reported together with
        // first-startup and warm-startup markers.
        final long cost = System.currentTimeMillis() - startCreateWindow;
        HashMap<String, String> params = new HashMap<>();
        params.put("cost", String.valueOf(cost));
        params.put("is_first_startup", AppRuntimeState.isFirstStartup() ? "1" : "0");
        params.put("is_warmup_startup", RuntimeSettings.sHasExitWithoutKillProcess ? "1" : "0");
        params.put("", "init_first_window");
        StatAgent.customStat(null, 19999, "startup_opt_load_h5_fastest", "", null, null, params);
        // Set only after all steps above, so later calls return at the top.
        windowCreated = true;
        activity.getWindow().getDecorView().post(() -> notifyFirstDraw(this));
    }

    /**
     * Runs once the license is agreed. Its order matters: tracing starts, the web core loads, the
     * window is built, then security, process and network services start. The startup intent is
     * parsed before initialized is set, while the launch intent is routed after the flag is set
     * and after any pending onStart is replayed. Deferred work goes to ThreadManager.
     */
    private void initBrowser() {
        final Activity activity = this.activity;

        BitmapCache.setWriter(new ThrowableLogConsumer());

        // The root trace brackets only the ThreadTracer start, so that step is measured on its
        // own.
        AppLaunchTraceHelper.startNewLaunch();

        AppLaunchTraceHelper.reportRootTrace("before_first_activity_task", AppLaunchTraceHelper.threadInfoMap());
        ThreadTracer.getInstance().start();
        AppLaunchTraceHelper.stopTrace("before_first_activity_task", true, null);

        AppMonitor.getInstance().getActivityTracker().onActivityInit(activity);

        JsBridgeSetup.setup();

        CompassController.getInstance().initWebCompassRules();
        WebCoreManager.getInstance().loadCore(UnetController.getInstance());

        StartUpBenchmark.mark("");

        createMainWindow();

        RuntimeSettings.setLicenseEnd(System.currentTimeMillis());
        RuntimeSettings.setsLicenseAcceptTimeMillis();

        PerfMonitor.start(activity.getApplicationContext());
        EncryptHelper.initializeSecurity(activity.getApplication(), SecurityKeyProvider.getAuthCode(), (byte) 1);
        ProcessInitializer.init(AppContextHolder.getContext(), RuntimeSettings.sProcessName);

        // Guarded by windowCreated, so this second call does nothing after a successful first
        // call.
        if (!windowCreated) {
            createMainWindow();
        }

        StartupTheater.instance.startStage(StartupStage.LICENSE_ACCEPTED);

        // PreinitRunnable and DownloadManagerProvider are deferred by 25 s and 15 s, which keeps
        // them out of the startup path.
        ThreadManager.postDelayed(new PreinitRunnable(), 25000);

        ThreadManager.postDelayed(new DownloadManagerProvider(), 15000);

        // 刷新隐私授权后的custominfo信息
        if (RuntimeSettings.sNeedUpdateCrashSDKCustomInfoAfterLicenseAccept) {
            CrashSDKWrapper.updateStatReport(true);
        }

        // OAID and crash-report custom info are initialised here only when the matching
        // RuntimeSettings flags request it.
        if (RuntimeSettings.sNeedInitOAIDAfterLicenseAccept) {
            OAIDInitializer.init(AppBootstrap.getApplication());
        }

        // Both monitor hooks are called back to back, marking the permission dialog as shown and
        // finished at once.
        QuarkLinkMonitorHelper.onPermissionDialogShow();
        QuarkLinkMonitorHelper.onPermissionDialogFinish();

        int channelType = ChannelSdkManager.sChannelType;
        ThreadManager.execute(new ActivationStartTask());

        UnetController.getInstance().initOnce(activity.getApplicationContext());

        // StatAgent is initialised only if nothing earlier did so.
        if (!StatAgent.isInited()) {
            StatAgent.init(AppBootstrap.getApplication(), false);
        }
        OnceTaskLauncher.start();

        LorveRexReporter.getInstance().reportStartUp();

        AppLaunchTraceHelper.reportRootTrace("init_browser", AppLaunchTraceHelper.threadInfoMap());

        RuntimeSettings.sIsStartupPermissionCallback = true;


        // On a cold start intentResultHandled is true and the result runs now. On a warm start,
        // when the process survived an exit, it is false and onAttachToWindow runs the result
        // instead.
        if (activity.getIntent() != null) {
            intentResultHandled = !RuntimeSettings.sHasExitWithoutKillProcess;
            handleNewIntent(activity.getIntent(), intentResultHandled);
            StartUpBenchmark.mark("");
            ActivePromotionTrace.checkStartupIntent(activity.getIntent());
        }

        PermissionsUtil.saveWaitingConfirm(false);

        BandwidthExperiment.assignBucket();
        BandwidthMonitorOverlay.getInstance().updateMonitors(environment);
        CmsTorleNiaLoader.getInstance().setDownloader(new DownloadTaskHandler());
        CMSInitManager.getInstance().initAfterLaunch(activity.getApplication());

        NativeLibManager.getInstance();
        StartUpBenchmark.mark("");
        HackUTUtdid.checkOverrideUtdidDirOnStartup();
        StartupPrefetcher.prefetch();

        StartUpBenchmark.mark("");

        StartUpBenchmark.mark("");

        StartUpBenchmark.mark("");
        CrashSDKWrapper.addHeaderInfos();
        CrashSDKWrapper.addHeaderInfo("wk_smart_reader_mode", SettingsManager.getInstance().getBoolean("setting_smart_reader", false) ? "1" : "0");
        WpkReporterHelper.refreshUserHeaders();

        UlogManager.updateSession();
        PrivacyUtil.getInstance().init();
        ToolPanelRegistry.register(toolPanelCallback);
        // The second argument is the bid from SoftInfo plus a fixed suffix; the third comes from a
        // debug setting that defaults to false.
        MtopInstanceHolder.init("", SoftInfo.getBidFix() + "@alrivik_android_10.0.0.141", SettingFlags.getBoolean("debug_use_prepare_mtop_env", false));
        MtopInstanceHolder.prepare();
        JaltaLorHelper.init(activity.getApplicationContext());
        // The environment switcher is turned on either by the build flag or by a debug setting.
        if (FeatureFlags.USE_PREPARE_ENV || SettingFlags.getBoolean("debug_use_prepare_velreria_env", false)) {
            VelreRiaEnvSwitcher.setEnabled(true);
        }
        ResourceInitializer.setCallback(new NoOpResourceListener());

        SearchPageModel.INSTANCE.ensureInitialized();
        InputHistoryManager inputHistoryManager = InputHistoryManager.getInstance();
        // Input history refresh is posted to ThreadManager with type 0 instead of running inline.
        ThreadManager.post(0, new InputHistoryRefreshTask(inputHistoryManager));

        AntiCheat.init();
        EncryptModel.getInstance().setCallback(new PermissionRequestCallback(this));

        StartUpBenchmark.mark("imif");
        ActivePromotionTrace.traceAppBootFinish();
        // From here the lifecycle methods act normally; everything above ran while they were still
        // gated.
        initialized = true;
        StartUpBenchmark.mark("");

        LocationInitializer.getInstance().init(activity);
        StatAgent.onBrowserReady();
        PageStatTracker.getInstance().init();
        StartUpBenchmark.mark("");
        StartupCallback.initSecurity(activity);

        ((WindowEnvironment) environment).getWindowManager().getCurrentWindow().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        StartUpBenchmark.mark("");
        // 增加UT采样启动统计
        UtBootStatHelper.getInstance().statBoot();
        // Replays an onStart that arrived during the license dialog or before this point. Because
        // initialized is now true, onStart takes its real branch instead of setting startPending
        // again.
        if (startPending) {
            onStart();
            startPending = false;
        }
        // Routing runs after controllers, dispatchers and the onStart replay are in place, so the
        // messages it sends reach registered controllers.
        handleLaunchIntent(activity.getIntent());
        AppLaunchTraceHelper.stopTrace("init_browser", true, null);

        // Further startup work is queued with ThreadManager type 2 and does not run inline.
        ThreadManager.post(2, startupTask);
    }


    /**
     * First reports a pending startup finish, clearing the flag before the call so it fires once.
     * On the freedom path StartupInitTask is queued at the READY stage with priority 5 and again
     * as a 3000 ms delayed task, and StartupFreedomTask runs at 3000 - 2350 = 650 ms. Otherwise
     * the task runs immediately.
     */
    private final Runnable startupTask = () -> {
        AppMonitor.getInstance().getActivityTracker().onStartupTaskRun(activity);
        if (StartupState.sPendingStartupFinish) {
            StartupState.sPendingStartupFinish = false;
            StartupCallback.onStartupFinished(activity);
        }

        StartupInitTask commentObserver = new StartupInitTask();
      StartupTheater theater = StartupTheater.instance;
      if (theater.canStartFreedom()) {
        theater.runAtStage(commentObserver, StartupStage.READY, StartupCharacter.UNKNOWN, 5);
        ThreadManager.postDelayed(new StartupFreedomTask(), 3000 - 2350);
        ThreadManager.postDelayed(commentObserver, 3000);
      } else {
        commentObserver.run();
      }
    };

    /**
     * Event codes map as 1 start, 2 resume, 3 pause, 4 stop, 5 destroy; any other code hits
     * DebugAssert.fail. Cleared references are skipped but never removed from the list.
     */
    private void dispatchLifecycleEvent(int eventType) {
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            WeakReference<ActivityLifecycleListener> reference = lifecycleListeners.get(i);
            if (reference.get() != null) {
                switch (eventType) {
                    case 1:
                        reference.get().onStart();
                        break;
                    case 2:
                        reference.get().onResume();
                        break;
                    case 3:
                        reference.get().onPause();
                        break;
                    case 4:
                        reference.get().onStop();
                        break;
                    case 5:
                        reference.get().onDestory();
                        break;
                    default:
                        DebugAssert.fail();
                        break;
                }
            }
        }
    }

    /**
     * Before initialization this only sets startPending for initBrowser to replay. The user-action
     * crash record is added whenever the disclaimer is agreed, initialized or not. Location
     * tracking starts here and stops in onStop.
     */
    public void onStart() {
        if (initialized) {
            ScreenMetrics.INSTANCE.setForeground(true);
            CrashSDKWrapper.setForeground(true);
            NotificationCenter.getInstance().dispatch(NotificationIds.ACTIVITY_START);
            dispatchLifecycleEvent(1);
            controllerCenter.dispatchActivityStatus(ControllerCenter.ActivityStatus.START);
            //开启定位服务
            LocationService.getInstance().start();
        } else {
            this.startPending = true;
        }
        if (PrivacyDisclaimer.isAgreed(activity)) {
            CrashSDKWrapper.addCachedInfo("user_action:", "onStart");
        }
    }

    /**
     * Unlike onStart, a stop before initialization is not remembered; it only adds the crash
     * record if the disclaimer is agreed.
     */
    @DebugLog
    public void onStop() {
        if (initialized) {
            ScreenMetrics.INSTANCE.setForeground(false);
            CrashSDKWrapper.setForeground(false);
            dispatchLifecycleEvent(4);
            controllerCenter.dispatchActivityStatus(ControllerCenter.ActivityStatus.STOP);
            StatAgent.onStop();
            //关闭定位服务
            LocationService.getInstance().stop();
            PrivacyUtil.getInstance().setForeground(false);
        }
        if (PrivacyDisclaimer.isAgreed(activity)) {
            CrashSDKWrapper.addCachedInfo("user_action:", "onStop");
        }
    }

    /**
     * Window mode changes before initialization are dropped, since NotificationCenter is bound
     * only in createMainWindow.
     */
    public void onWindowModeChanged(int mode) {
        if (initialized) {
            NotificationCenter.getInstance().dispatchWithArg(NotificationIds.WINDOW_MODE_CHANGED, mode);
        }
    }

    /**
     * The focus markers are always updated, but the crash SDK foreground state follows focus only
     * when the CMS switch is on. controllerCenter is null until createMainWindow, hence the local
     * copy and null check.
     */
    public void onWindowFocusChanged(boolean focus)
    {
        CrashSDKWrapper.updateForegroundMarkers(focus);
        if (PelreTo.getBoolean("cms_crash_sdk_handle_focus_status_switch", false)) {
          CrashSDKWrapper.setForeground(focus);
        }
        final ControllerCenter center = controllerCenter;
        if (center != null) {
            center.onWindowFocusChanged(focus);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns null until createMainWindow has built the environment.
     */
    public AbsWindow getCurrentWindow() {
        if (environment != null) {
            return ((WindowEnvironment) environment).getWindowManager().getCurrentWindow();
        }
        return null;
    }

    /**
     * After initialization a key goes first to the top view, then to the current window. An
     * unhandled Back key-up then goes to the debug tool panel when that flag is on, and finally to
     * ExitManager. Volume up and down key-ups are reported whether handled or not, and any handled
     * event is reported as a back action.
     */
    public boolean dispatchKeyEvent(KeyEvent evt) {
        //隐私政策没有同意之前，只有当前第一窗口收到键盘事件
        if (!initialized) {
            if (!PrivacyDisclaimer.isAgreed(activity)) {
                AbsWindow window = ((WindowEnvironment) environment).getWindowManager().getCurrentWindow();
                if (window != null) {
                    return window.dispatchKeyEvent(evt);
                }
            }
            return false;
        }

        if (evt.getAction() == KeyEvent.ACTION_DOWN) {
            keyDownTracked = true;
        }
        // An up with no tracked down returns true without dispatching, so a half press is not
        // delivered to any handler.
        if (evt.getAction() == KeyEvent.ACTION_UP && !keyDownTracked) {
            return true;
        }
        boolean handled = false;
        if (environment != null) {
            // if there is view keyevent, dispatch to it first
            View view = ((WindowEnvironment) environment).getWindowManager().getTopView();
            handled = view != null && view.dispatchKeyEvent(evt);
            if (!handled) {
                AbsWindow window = ((WindowEnvironment) environment).getWindowManager().getCurrentWindow();
                if (window != null) {
                    handled = window.dispatchKeyEvent(evt);
                }
            }
            if (!handled) {
                final boolean debug = FeatureFlags.ENABLE_DEBUG_TOOL_PANEL;
                if (debug) {
                    if (evt.getKeyCode() == KeyEvent.KEYCODE_BACK && evt.getAction() == KeyEvent.ACTION_UP) {
                        final AbsKitView pikachuKitView = PikachuKit.getToolPanelKitView();
                        if (pikachuKitView != null && pikachuKitView.isShow() && pikachuKitView instanceof ToolPanelKitView) {
                            handled = ((ToolPanelKitView) pikachuKitView).onBackPressed();
                        }
                    }
                }
                if (!handled) {
                    handled = ExitManager.getInstance().handleBackKey(activity, evt);
                }
            }
            if (handled) {
                LorveRexReporter.getInstance().reportBack();
            }
        }
        if(evt.getAction() == KeyEvent.ACTION_UP && evt.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            SolviRexEventSender.onVolumeKey(true);
        } else if(evt.getAction() == KeyEvent.ACTION_UP && evt.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            SolviRexEventSender.onVolumeKey(false);
        }

        // The down tracking is reset on every ACTION_UP, whether or not the event was handled.
        if (evt.getAction() == KeyEvent.ACTION_UP) {
            keyDownTracked = false;
        }

        return handled;
    }

    /**
     * Wraps a push URL in WebWindowParams marked as from push. When push prefetch is enabled,
     * posting waits until the app is in the foreground; otherwise it posts at once. Either way
     * postLoadUrlEvent picks sync or async delivery by thread.
     */
    void loadUrlFromPushIntent(String url, String pushMsg, int loadFromWhere, boolean isBackToCallerActivity) {
        ULog.i(TAG, "loadUrlFromPushIntent() url = [" + url + "], pushMsg = [" + pushMsg + "], " +
                "loadFromWhere = [" + loadFromWhere + "], isBackToCallerActivity = [" + isBackToCallerActivity + "]");
        DebugAssert.notEmpty(url);
        WebWindowParams params = new WebWindowParams();
        params.channel = url;
        params.fromPush = true;
        params.backToCallerActivity = isBackToCallerActivity;
        params.loadFromWhere = loadFromWhere;
        params.pushMsg = pushMsg;

        if (PushPrefetchConfig.isEnabled()) {
            PushPrefetchConfig.recordOptTag("ec_opt1");
            EventDispatcher.getForegroundWaiter().runWhenForeground(value -> postLoadUrlEvent(params));
        } else {
            postLoadUrlEvent(params);
        }
    }

    /**
     * Request code 2 sends the file chooser result even with a null uri, and codes 3 and 4 send
     * only when data is present. These three ignore resultCode. The crop results,
     * UCrop.REQUEST_CROP and code 70, require RESULT_OK. Every result is then passed to
     * controllerCenter too.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
         if (requestCode == 2) {
             Uri uri = null;
             if (data != null) {
                 uri = data.getData();
             }
             EventDispatcher.getInstance().sendMessageSync(MessageIds.ID_FILE_CHOOSER_RESULT, 0, 0, uri);
        } else if (requestCode == 3) {
            if (data != null) {
                final Uri uri = data.getData();
                EventDispatcher.getInstance().sendMessageSync(MessageIds.ID_PICK_IMAGE_RESULT, 0, 0, uri);
            }
        } else if (requestCode == 4) {
            if (data != null) {
                final Uri uri = data.getData();
                EventDispatcher.getInstance().sendMessageSync(MessageIds.ID_PICK_VIDEO_RESULT, 0, 0, uri);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            EventDispatcher.getInstance().sendMessageSync(MessageIds.ID_CROP_IMAGE_RESULT, 0, 0, resultUri);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 70) {
            final Uri resultUri = UCrop.getOutput(data);
            EventDispatcher.getInstance().sendMessageSync(MessageIds.ID_CROP_SCREENSHOT_RESULT, 0, 0, resultUri);
        }
        controllerCenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs the deferred intent result when initBrowser did not run it; nothing happens if no
     * intent has been parsed yet.
     */
    public void onAttachToWindow() {
        ULog.i(TAG, "MainController onAttachToWindow -> HasHandleIntentResult=" + intentResultHandled);

        if (!intentResultHandled) {
            final IntentHandler handler = intentHandler;
            if (handler != null) {
                handler.handleResult();
            }
        }
    }

    /**
     * Attached to the current window's view tree in initBrowser. The first pre-draw posts a type 2
     * task that schedules screen receiver registration 2000 ms later on thread 0. It returns true
     * so each draw proceeds, and the listener stays attached.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (firstDrawPending) {
                firstDrawPending = false;
                ThreadManager.post(2,new ThreadManager.StartUpRunnable() {
                    @Override
                    public String getName() {
                        return "PreFirstDraw";
                    }

                    @Override
                    public void run() {
                        ThreadManager.postOnThreadDelayed(0, registerScreenReceiver, 2000);
                    }
                });
            }
            return true;
        }
    };

    /**
     * Registered on the application context by registerScreenReceiver; onDestroy unregisters it
     * and sets it back to null.
     */
    private BroadcastReceiver screenReceiver;
    /**
     * Maps screen off and on broadcasts to NotificationCenter broadcasts. Any failure during
     * registration is swallowed, and screenReceiver can already be assigned then, which is why
     * onDestroy ignores exceptions from unregisterReceiver.
     */
    private Runnable registerScreenReceiver = new Runnable() {
        @Override
        public void run() {
            try {
                IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                screenReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null) {
                            return;
                        }
                        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                            NotificationCenter.getInstance().broadcast(NotificationIds.SCREEN_OFF);
                        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                            NotificationCenter.getInstance().broadcast(NotificationIds.SCREEN_ON);
                        }
                    }
                };
                activity.getApplicationContext().registerReceiver(screenReceiver, filter);
            } catch (Throwable throwable) {
                String msg = throwable.getMessage();
                Throwable cause = throwable.getCause();
            }
        }
    };

    /**
     * Binds the activity to global holders and shows a white placeholder view. It then either
     * saves agreement and initialises at once when the license is skipped, or records the license
     * start time and shows the license. onLaunch always runs after initBrowser, and declining goes
     * to LicenseDeclineHandler.
     */
    public void initialize(Runnable onLaunch) {
        AppContextHolder.bindActivity(activity);
        HostActivityHolder.setActivity(activity);
        CompatibleScreenSwitch.init();

        final View view = new View(activity);
        view.setBackgroundColor(Color.WHITE);
        // This placeholder is the content until the window manager attaches its own views.
        activity.setContentView(view);

        final int color = ResourceUtil.getColor("default_background_white");
        ScreenUtil.setWindowBackground(activity, color);
        DetectConfig.init(activity, 1);
        if (FeatureFlags.SKIP_LICENSE) {
            PrivacyDisclaimer.getInstance().saveAgreement(AppContextHolder.getContext());
            initBrowser();
            onLaunch.run();
        } else {
            RuntimeSettings.setLicenseStart(System.currentTimeMillis());
            PrivacyDisclaimer.getInstance().checkAndShowLicense(activity, () -> {
                initBrowser();
                onLaunch.run();
            }, new LicenseDeclineHandler());
        }
    }

    /**
     * Teardown runs only after initialization; only setRestartRequested always runs. The pending
     * registerScreenReceiver is removed in case it has not fired. The exit mode works out as
     * follows: CD value "1" makes cdExitMode COMPLETE, which matches exitMode and posts
     * ExitAppTask after 100 ms on thread 2. The default "0", or any other value, gives NORMAL and
     * no task.
     */
    public void onDestroy() {
        if (initialized) {
            LocationService.getInstance().destroy();
            StartupCallback.postStartupDelayed(0);
            JsSdkManager.getInstance().dispatchEvent("EVT_Global_On_Activity_Destroy", null);
            dispatchLifecycleEvent(5);
            ContextMenuManager.getInstance().reset();
            CustomEditText.setClipBoardCallback(null);
            ToastManager.clearInstance();
            GlobalCleanup.onActivityDestroy();

            BubbleManager.getInstance().release();
            StatusBarManager.getInstance().resetLastColor();
            HomePageProxyManager.getInstance().release();
            HostLocator.getInstance().onHostRelease();
            StartupCallback.reset();
            controllerCenter.dispatchActivityStatus(ControllerCenter.ActivityStatus.EXIT);

            ThreadManager.removeRunnable(registerScreenReceiver);
            if (screenReceiver != null) {
                try {
                    activity.getApplicationContext().unregisterReceiver(screenReceiver);
                } catch (Exception ignored) {
                }
                screenReceiver = null;
            }

            BlueToothReceiverHelper.getInstance().unregister(activity);
            PrivacyUtil.getInstance().release();
            ToolPanelRegistry.unregister(toolPanelCallback);
            PageStatTracker.getInstance().release();
            StatAgent.onExit();
            UlogManager.flush();
            CrashSDKWrapper.onAppExit();
            ExitManager.ExitMode exitMode = ExitManager.ExitMode.COMPLETE;
            String cdMode = CDParamsService.getInstance().getParamValue("exit_mode", "0");
            ExitManager.ExitMode cdExitMode = "1".equals(cdMode) ? exitMode : ExitManager.ExitMode.NORMAL;
            if (exitMode == cdExitMode) {
                ThreadManager.postOnThreadDelayed(2, new ExitAppTask(), 100);
            }
        }
        AppLaunchTraceHelper.setRestartRequested(true);
    }

    /**
     * One fixed default-browser route data URI, compared case-insensitively, is ignored entirely.
     * Other intents run their result at once, since startupIntent is true, and then go through
     * launch routing.
     */
    public void onNewIntent(Intent intent) {
        if (intent != null && intent.getDataString() != null && "https://launcher.example/apps/route/default_browser".equalsIgnoreCase(intent.getDataString())) {
            return;
        }
        handleNewIntent(intent, true);
        handleLaunchIntent(intent);
        if (FeatureFlags.ENABLE_DEBUG_INTENT || ReleaseConfig.isDevRelease()) {
            getDebugIntentDispatcher().handleIntent(intent);
        }
    }

    /**
     * Tracing pauses only after agreement, and the video pause also depends on agreement rather
     * than on initialization. The reporter's pause runs 50 ms later with type 2 on a different
     * ThreadManager class than the rest of this file uses.
     */
    public void onPause() {
        if (PrivacyDisclaimer.isAgreed(activity)) {
            ThreadTracer.getInstance().pause();
        }

        if (initialized) {
            ScreenMetrics.INSTANCE.setForeground(false);
            CrashSDKWrapper.setForeground(false);
            dispatchLifecycleEvent(3);
            controllerCenter.dispatchActivityStatus(ControllerCenter.ActivityStatus.PAUSE);
            PageStatTracker.getInstance().onPause();
            StatAgent.onPause();
            final LorveRexReporter reporter = LorveRexReporter.getInstance();
            com.uc.util.base.thread.ThreadManager.postDelayed(2, () -> LorveRexReporter.handlePause(reporter), 50);
        }
        if (PrivacyDisclaimer.isAgreed(activity)) {
            CrashSDKWrapper.addCachedInfo("user_action:", "onPause");
            VideoView.onActivityPause();
        }
    }

    /**
     * Mirrors onPause: foreground markers, listeners with code 2, the controllers, stats and the
     * delayed reporter resume. Like onStop, a resume before initialization is not remembered.
     */
    @DebugLog
    public void onResume() {
        if (PrivacyDisclaimer.isAgreed(activity)) {
            ThreadTracer.getInstance().resume();
        }

        if (initialized) {
            ScreenMetrics.INSTANCE.setForeground(true);
            CrashSDKWrapper.setForeground(true);
            dispatchLifecycleEvent(2);
            controllerCenter.dispatchActivityStatus(ControllerCenter.ActivityStatus.RESUME);
            PageStatTracker.getInstance().onResume();
            StatAgent.onResume();
            final LorveRexReporter reporter = LorveRexReporter.getInstance();
            com.uc.util.base.thread.ThreadManager.postDelayed(2, () -> LorveRexReporter.handleResume(reporter), 50);
            PrivacyUtil.getInstance().setForeground(true);
        }
        if (PrivacyDisclaimer.isAgreed(activity)) {
            CrashSDKWrapper.addCachedInfo("user_action:", "onResume");
            VideoView.onActivityResume();
        }
    }
}
