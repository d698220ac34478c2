/*
 * Turns dispatcher messages and notifications into airship window actions: opening an airship
 * window on the current or a new window stack, placing a route-resolved page or a fake home page
 * behind it, popping it and scrolling it to the top. It also passes theme, picture-view and
 * foreground changes on to those windows. openAirShipWindow decides whether a new stack is needed;
 * if so, it parks the config in pushCacheAirShipWindowConfig and requests the stack, and the
 * NEW_WINDOW_STACK_CREATED message later consumes and clears that config. Each window built by
 * createAirShipWindow is tracked by a weak reference in mAirShipWindowRefs, which popAirshipWindow
 * and the foreground handler read. mRouterManager is created only in onCreate, so the
 * behind-window path depends on onCreate having run first.
 */
package com.alrivik.feature.airship;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.airship.model.cms.AirShipCmsHelper;
import com.alrivik.feature.airship.widget.webview.AirShipContentWebView;
import com.alrivik.feature.airship.widget.webview.features.PictureViewCallback;
import com.alrivik.feature.integration.calveren.CalveRenConfig;
import com.alrivik.feature.integration.calveren.feedback.CalveRenFeedback;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.video.web.IVideoContainer;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.base.environment.windowmanager.WindowManagerImpl;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.alrivik.push.PushPrefetchConfig;
import com.ucweb.common.util.network.URLUtil;

import app.adrequest.AdRequestParams;
import app.adrequest.DeeplinkRegistrar;
import app.adrequest.AdMarker;
import app.airship.route.AirshipRouteResolver;
import airship.util.AirShipUtils;
import airship.util.AirShipWindowNames;
import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;
import parser.AgentTaskParser;
import app.context2.Logger2;
import util.StringUtils;
import app.velreria.params.VelreRiaParams;
import window.stack.WindowStackManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Registered as a WindowSwitchListener in onCreate, so onWindowSwitch sees each window switch on
 * the manager, including pops.
 */
public class AirShipController extends BaseController implements WindowSwitchListener {
    private static final String TAG = "AirShipController";

    /**
     * Holds weak references to the window views made by createAirShipWindow, at most one entry per
     * instance because registerPresenter skips duplicates; entries are only removed through
     * unRegisterPresenter.
     */
    private final CopyOnWriteArrayList<WeakReference<Contract.AirShipWindowView>> mAirShipWindowRefs = new CopyOnWriteArrayList<>();
    AirshipRouteResolver mRouterManager;

    /**
     * Set only in onWindowSwitch, when a pop reveals an airship window; it is held weakly, so the
     * controller does not keep a closed window alive.
     */
    WeakReference<AirShipWindow> mLastAirShipWindow;

    /**
     * Parks a config while a new window stack is being created, or while PushPrefetchConfig is
     * enabled and no stack exists yet; the NEW_WINDOW_STACK_CREATED branch of onMessage pushes it
     * if its web window source is SOURCE_DEFAULT_2, then clears it.
     */
    AirShipConfig pushCacheAirShipWindowConfig;

    @Override
    public void onWindowSwitch(SwitchType switchType, AbsWindow win, AbsWindow winShowing, boolean animation) {
        // Only pops are tracked: after a pop, winShowing is the window now on top, and if it is an
        // airship window it becomes mLastAirShipWindow.
        if (switchType == SwitchType.Pop) {
            if (winShowing instanceof AirShipWindow) {
                mLastAirShipWindow = new WeakReference<>((AirShipWindow) winShowing);
            }
        }
    }

    /**
     * Passes the theme change only to airship windows and returns false for every window type.
     */
    public static boolean notifyThemeChanged(AbsWindow win) {
        if (win instanceof AirShipWindow) {
            win.onThemeChanged();
        }
        return false;
    }

    /**
     * Asks the top window of the current stack to animate to its top position; if that window is
     * not an airship window, nothing happens.
     */
    private void gotoTopAirshipWindow() {
        WindowManager2 windowManager = getWindowManager();
        AbsWindow win = windowManager.getCurrentStackTopWindow();
        if (win instanceof AirShipWindow) {
            AirShipWindow airShipWindow = ((AirShipWindow) win);
            airShipWindow.animateToTop(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        }
    }

    private void onThemeChanged() {
        // 切换主题：通知所有 AirShipWindow
        AirShipWindowInterceptor airShipWindowInterceptor = new AirShipWindowInterceptor();
        // The loop bound comes from the stack manager's getWindowCount, and each index s below it
        // is handed to forEachWindow together with the same interceptor instance.
        int windowStackCount = ((WindowStackManager) ((WindowEnvironment) getEnv()).getWindowStackManager()).getWindowCount();
            // 遍历各窗口栈
        for(int s=0;s<windowStackCount;s++){
            ((WindowEnvironment) getEnv()).getWindowManager().forEachWindow(s,airShipWindowInterceptor);
        }
    }

    /**
     * A new window stack is requested only for configs whose web window source type is
     * SOURCE_DEFAULT_2, and only when the current top window is not a web window or is a web
     * window showing neither the home page nor the none page. Example: such a config arriving
     * while a web window shows an article leads to a new stack, while the same config on the home
     * page is pushed onto the current stack.
     */
    private void openAirShipWindow(AirShipConfig config) {
        boolean needCreateNewWindowStack = false;
        WindowManager2 windowManager2 = getWindowManager();
        // Because of the null checks, a null config, or a config without web window params, always
        // takes the else branch.
        if (windowManager2 != null && config != null && config.getWebWindow() != null && config.getWebWindow().sourceType == WebWindowParams.SOURCE_DEFAULT_2) {
            AbsWindow win = windowManager2.getCurrentStackTopWindow();
            if (win != null) {
                if (!(win instanceof WebWindow)) {
                    needCreateNewWindowStack = true;
                } else {
                    WebWindow webWindow = (WebWindow) win;
                    if (!webWindow.isInHomePage() && !webWindow.isNonePage()) { // 只在首页 & nonePage 下直接拉起
                        needCreateNewWindowStack = true;
                    }
                }
            }
        }
        // The config is cached before the stack request goes out, because the window itself is
        // only created when NEW_WINDOW_STACK_CREATED comes back; config is non-null here, since
        // the flag can only be set after the null checks above.
        if (needCreateNewWindowStack) {
            ULog.i(TAG, "notify create new window stack");
            pushCacheAirShipWindowConfig = config;
            // getEntry must return non-null here; its value, for example "push", is reported as
            // the entry parameter.
            String entry = pushCacheAirShipWindowConfig.getEntry().value();
            HashMap<String, String> params = new HashMap<>();
            params.put("ev_ct", "airship");
            params.put("entry", entry);
            StatAgent.trackEvent(
                    null,
                    19999,
                    "airship_new_window_stack",
                    null,
                    null,
                    null,
                    params
            );
            openAirShipWindowWithNewWindowStack();
        } else {
            // 还没有窗口栈时先缓存配置
            if (PushPrefetchConfig.isEnabled()) {
                // With prefetch enabled and no stack yet, the window cannot be shown, so the
                // config waits for the NEW_WINDOW_STACK_CREATED handler, which pushes it only if
                // it carries SOURCE_DEFAULT_2 web window params.
                if (getWindowManager().getWindowStackCount() > 0) {
                    pushAirShipWindow(config, false);
                } else {
                    pushCacheAirShipWindowConfig = config;
                }
            } else {
                // Without prefetch, the window is pushed straight away; pushAirShipWindow
                // dereferences config, so config must not be null on this path.
                pushAirShipWindow(config, false);
            }
        }
        // The display is recorded on every path, including the deferred ones, with an empty image
        // URL when the config or its image URL is null.
        String imageUrl = (config == null || config.getImageUrl() == null) ? "" : config.getImageUrl();
        CalveRenFeedback.recordDisplay(CalveRenConfig.ConsumeType.QUARK_AIRSHIP_DISPLAY.getDesc(), imageUrl, System.currentTimeMillis(), 300);
    }

    /**
     * Builds a config from the channel URL of the params and attaches the params to it, so the
     * SOURCE_DEFAULT_2 check in openAirShipWindow reads these params' sourceType.
     */
    private void openAirShipWindowForParam(WebWindowParams windowParams) {
        AirShipConfig config = AirShipConfig.fromUrl(windowParams.channel);
        config.setWebWindow(windowParams);
        openAirShipWindow(config);
    }

    /**
     * Does not create the stack itself; it posts CREATE_NEW_WINDOW_STACK with obj set to true and
     * relies on NEW_WINDOW_STACK_CREATED arriving later in onMessage.
     */
    private void openAirShipWindowWithNewWindowStack() {
        Message msg = Message.obtain();
        msg.what = MessageIds.CREATE_NEW_WINDOW_STACK;
        msg.obj = true;
        EventDispatcher.getInstance().sendMessage(msg);
    }

    /**
     * If the top of the current stack is an airship window, the whole current stack is cleared.
     * Otherwise, only the last entry of mAirShipWindowRefs is checked, and its view is pushed back
     * onto the manager if it is still alive; if that view has been collected, nothing is pushed.
     */
    private void popAirshipWindow() {
        AbsWindow win = getWindowManager().getCurrentStackTopWindow();
        if (win instanceof AirShipWindow) {
            // 当前pop的窗口一定是当前窗口，所以直接pop
            getWindowManager().clearStack(true);
        } else {
            if (mAirShipWindowRefs.size() > 0) { // 从兜底逻辑pop出关闭的 Window
                WeakReference<Contract.AirShipWindowView> reference = mAirShipWindowRefs.get(mAirShipWindowRefs.size() - 1);
                if (reference != null && reference.get() != null) {
                    AbsWindow window = (AbsWindow) reference.get();
                    getWindowManager().pushWindow(window);
                }
            }
        }
    }

    /**
     * Reports the open event with is_new_window_stack set to "1" or "0", then builds the window
     * through createAirShipWindow, which also registers it in mAirShipWindowRefs, and hands it to
     * showWindow.
     */
    private void pushAirShipWindow(AirShipConfig config, boolean isNewWindowStack) {
        ULog.i(TAG, "open airship new window");
        String entry = config.getEntry().value();
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "airship");
        params.put("entry", entry);
        params.put("is_new_window_stack", isNewWindowStack ? "1" : "0");
        StatAgent.trackEvent(
                null,
                19999,
                "airship_open_window",
                null,
                null,
                null,
                params
        );
        Contract.AirShipWindowView airShipWindow = createAirShipWindow(config);
        getWindowManager().showWindow(airShipWindow, false);
    }

    /**
     * 背后无应用时，在背后拉起首页
     *
     */
    private void pushFakeHomePageWithWindowBehind(AirShipConfig config) {
        // Does nothing when AirShipCmsHelper reports airship as disabled. Otherwise it looks at
        // the window directly below the current top of the current stack, and requests the fake
        // home page only when that window is a web window on the home page or none page, or a
        // search page window.
        if (AirShipCmsHelper.isAirShipEnabled()) {
            WindowManagerImpl windowManager2 = (WindowManagerImpl) getWindowManager();
            AbsWindow currentWindow = windowManager2.getCurrentStackTopWindow();
            AbsWindow previousWindowInCurrentStack = windowManager2.getPreviousWindowInCurrentStack(currentWindow);
            boolean canPush = false;
            if (previousWindowInCurrentStack != null) {
                if (previousWindowInCurrentStack instanceof WebWindow) {
                    WebWindow webWindow = (WebWindow) previousWindowInCurrentStack;
                    // 检查前一个窗口是否为首页窗口
                    if (webWindow.isInHomePage() || webWindow.isNonePage()) {
                        canPush = true;
                    }
                } else if (previousWindowInCurrentStack instanceof SearchPageWindow) {
                    canPush = true;
                }
            }
            if (canPush) {
                // The title is changed to "home" before AirShipStatistics reads the config;
                // pushWindowBehind also sends a config titled "home" down this fake-home path
                // instead of route resolution.
                config.setTitle("home");
                AirShipStatistics ss = new AirShipStatistics(config);
                mRouterManager.getClass();
                int percentHeight = AirShipUtils.getPercentHeight(config);
                String spm = ss.getSpm2();
                Map<String, Object> params = new HashMap<>();
                params.put("displayWithSpace", percentHeight);
                params.put("spm", spm);
                // Passes displayWithSpace, the percent height from AirShipUtils, and spm through
                // sendMessageSync rather than the plain sendMessage used elsewhere.
                EventDispatcher.getInstance().sendMessageSync(MessageIds.PUSH_FAKE_HOME_PAGE_BEHIND, 0, 0, params);
            }
        }
    }

    /**
     * Places a page behind the airship window. A disabled airship or the title "none" ends early.
     * If a route matches and the title is not "home", the route URL is resolved through a
     * callback; otherwise a fake home page is requested behind the window.
     */
    private void pushWindowBehind(AirShipConfig config) {
        if (!AirShipCmsHelper.isAirShipEnabled()) {
            return;
        }
        if ("none".equals(config.getTitle())) {
            return;
        }

        if (mRouterManager.matchRouteAndReport(config) && !"home".equals(config.getTitle())) {
            mRouterManager.resolveRouteUrl(config, url -> {
                // The airship window may have gone by the time the URL arrives, so nothing is
                // placed unless an airship window is still on top.
                if (!(getWindowManager().getCurrentStackTopWindow() instanceof AirShipWindow)) {
                    return;
                }
                if (StringUtils.isNotBlank(url)) {
                    mRouterManager.getClass();
                    WindowManagerImpl windowManager = (WindowManagerImpl) getWindowManager();

                    // try to find windowBehind
                    boolean shouldAdd = true;
                    AbsWindow searchWindow = null;
                    String windowAlias = AirShipWindowNames.getWindowAlias(config);
                    // With a null manager or an empty alias the search is skipped, so shouldAdd
                    // stays true and a new web window is opened.
                    if (windowManager != null && !TextUtils.isEmpty(windowAlias)) {
                        int count = windowManager.getWindowStackCount();
                        WindowStack stack = null;
                        for(int s = 0; s < count; ++s) {
                            stack = windowManager.getWindowStack(s);
                            if (stack == null) {
                                continue;
                            }
                            int windowCount = stack.getWindowCount();
                            AbsWindow win = null;
                            for(int i = 0; i < windowCount; ++i) {
                                win = stack.getWindow(i);
                                if (TextUtils.equals(win.getWindowAlias(), windowAlias)) {
                                    stack.removeWindow(win, true);
                                    searchWindow = win;
                                    break;
                                }
                            }
                        }

                    }
                    // 在之前拉起已经插入WindowBehind，不需要再次拉起
                    if (searchWindow != null) {
                        int stackIndex = windowManager.getCurrentWindowStackIndex();
                        int windowCount = windowManager.getWindowStack(stackIndex).getWindowCount();
                        // The insert index is that of the current top window, or 0 for an empty
                        // stack; example: with 3 windows in the current stack the index is 2.
                        int windowIndex = windowCount == 0 ? 0 : windowCount - 1;

                        // A reused video window is taken out of full screen and paused before it
                        // is put back.
                        if (searchWindow instanceof IVideoContainer) {
                            IVideoContainer videoContainer = (IVideoContainer) searchWindow;
                            videoContainer.getVideoFullScreenKeyEvent().exitFullScreen();
                            videoContainer.getVideoEvent().onPause();
                        }

                        windowManager.insertWindow(stackIndex, windowIndex, searchWindow, false);
                        shouldAdd = false;
                    }

                    if (shouldAdd) {
                        mRouterManager.getClass();
                        WebWindowParams windowParams = new WebWindowParams();
                        // For deeplinks parsed with type "flutter", the window_mode extra is
                        // completed: window_behind_mode is set to true and window_alias to the
                        // config's alias unless each is already present, and then the URL is
                        // rebuilt from the updated extras.
                        AdRequestParams adRequestParams = ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).parseRequest(url);
                        boolean isFlutterDeeplink = adRequestParams != null && "flutter".equals(adRequestParams.getType());
                        if (isFlutterDeeplink) {
                            adRequestParams = ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).parseRequest(url);
                            String windowModeJson = adRequestParams.getExtraOrDefault("window_mode", "");
                            // url is only replaced by the last statement inside the try, so any
                            // JSON or build error leaves the resolved URL unchanged and only logs.
                            try {
                                JSONObject windowModeJsonObj;
                                if (!TextUtils.isEmpty(windowModeJson)) {
                                    windowModeJsonObj = new JSONObject(windowModeJson);
                                } else {
                                    windowModeJsonObj = new JSONObject();
                                }
                                if (!windowModeJsonObj.has("window_behind_mode")) {
                                    windowModeJsonObj.put("window_behind_mode", true);
                                }
                                if (!windowModeJsonObj.has("window_alias")) {
                                    windowModeJsonObj.put("window_alias", AirShipWindowNames.getWindowAlias(config));
                                }
                                String paramsJsonStr = adRequestParams.getExtraJson();

                                if (TextUtils.isEmpty(paramsJsonStr)) {
                                    paramsJsonStr = "";
                                }
                                JSONObject paramsJsonObj = new JSONObject(paramsJsonStr);
                                // The whole window_mode entry is replaced with the completed
                                // object, so the rebuilt extras carry it as a nested JSON object.
                                paramsJsonObj.remove("window_mode");
                                paramsJsonObj.put("window_mode", windowModeJsonObj);
                                adRequestParams.setExtraJson(paramsJsonObj.toString());
                                AdMarker dlRegistrar = DeeplinkRegistrar.getInstance();
                                String type = adRequestParams.getType();
                                String placementId = adRequestParams.getPlacementId();
                                String templateId = adRequestParams.getTemplateId();
                                Map<String, Object> parameters = AgentTaskParser.toMap(paramsJsonObj);
                                boolean isPreferCache = adRequestParams.isPreferCache();
                                Map<String, String> mapParams = adRequestParams.getExtras();

                                String newDeepLink = ((DeeplinkRegistrar) dlRegistrar).buildUrl(type, placementId, templateId, parameters, isPreferCache, mapParams);
                                url = newDeepLink;
                            } catch (Exception e) {
                                ULog.e("AirShipRouterManager", "auto-completion flutter deeplink error.");
                            }
                        }
                        // A non-empty channel with a non-empty image URL gets the URL-encoded
                        // image URL appended as airship_biz_id.
                        windowParams.channel = url;
                        if (TextUtils.isEmpty(windowParams.channel) || TextUtils.isEmpty(config.getImageUrl())) {
                            //do nothing
                        } else {
                            windowParams.channel = URLUtil.addParam(windowParams.channel, "airship_biz_id", Uri.encode(config.getImageUrl()), true);
                        }

                        // Biz params parsed from the channel are used as they are, and the default
                        // set is filled in only when none are found; in both cases W_ENTER_ANI is
                        // forced to "0" and WINDOW_BEHIND to "1".
                        Map<String, String> bizParams = VelreRiaParams.parseBizParams(windowParams.channel);
                        if (bizParams.size() == 0) {
                            bizParams = new HashMap<>();
                            bizParams.put("BACK_BTN_STYLE", "0");
                            bizParams.put("TOOLBAR_STYLE", "1");
                            bizParams.put("qk_enable_gesture", "false");
                            bizParams.put("LK_CAN_CLOSE_WINDOW_BY_BACK", "1");
                            bizParams.put("W_EXIT_ANI", "0");
                        }
                        bizParams.put("W_ENTER_ANI", "0");
                        bizParams.put("WINDOW_BEHIND", "1");
                        windowParams.sourceTitle = AirShipWindowNames.getWindowAlias(config);

                        windowParams.progressStyle = 1;
                        windowParams.isInitialized = true;
                        windowParams.extraParams = bizParams;
                        // The web window is opened by posting OPEN_WEB_WINDOW with the params;
                        // this controller does not construct it.
                        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, windowParams);
                    }
                }
            });
        }
        else {
            // 背后无应用，在背后拉起首页
            pushFakeHomePageWithWindowBehind(config);
        }
    }

    /**
     * Dispatches on the message id. OPEN_AIRSHIP_WINDOW accepts either WebWindowParams or an
     * AirShipConfig in obj and ignores any other obj; PUSH_AIRSHIP_WINDOW_BEHIND ignores anything
     * but an AirShipConfig.
     */
    @Override
    public void onMessage(int message, Message event) {
        if (message == MessageIds.OPEN_AIRSHIP_WINDOW) {
            if (event.obj instanceof WebWindowParams) {
                openAirShipWindowForParam((WebWindowParams) event.obj);
            } else if (event.obj instanceof AirShipConfig) {
                openAirShipWindow((AirShipConfig) event.obj);
            }
        } else if (message == MessageIds.PUSH_AIRSHIP_WINDOW_BEHIND) {
            if (event.obj == null || !(event.obj instanceof AirShipConfig)) {
                return;
            }
            AirShipConfig config = (AirShipConfig) event.obj;
            pushWindowBehind(config);
        } else if (message == MessageIds.NEW_WINDOW_STACK_CREATED) {
            if (pushCacheAirShipWindowConfig != null && pushCacheAirShipWindowConfig.getWebWindow() != null && pushCacheAirShipWindowConfig.getWebWindow().sourceType == WebWindowParams.SOURCE_DEFAULT_2) {
                pushAirShipWindow(pushCacheAirShipWindowConfig, true);
            } else {
                ULog.i(TAG, "pushCacheAirShipWindowConfig is null or not push event");
            }
            // The cache is cleared whether it was used or not; for example, a config without
            // SOURCE_DEFAULT_2 params, parked by the prefetch branch, is dropped here without
            // being shown.
            pushCacheAirShipWindowConfig = null;
        } else if (message == MessageIds.POP_AIRSHIP_WINDOW) {
            popAirshipWindow();
        } else if (message == MessageIds.GOTO_TOP_AIRSHIP_WINDOW) {
            gotoTopAirshipWindow();
        }
    }

    /**
     * THEME_CHANGED and CLOSE_AIRSHIP_PICTURE_VIEW are matched on the notification id, but the
     * foreground branch reads args.what, so args must be non-null whenever the first two ids do
     * not match.
     */
    @Override
    public void onNotification(int notification, Message args) {
        if (notification == NotificationIds.THEME_CHANGED) {
            onThemeChanged();
        } else if (notification == NotificationIds.CLOSE_AIRSHIP_PICTURE_VIEW) {
            // Records whether this notification is being handled on the main looper before any
            // window is touched.
            Logger2.setMainThread(Looper.getMainLooper() == Looper.myLooper());
            // 如果airship的图片悬浮窗展示中，需要关闭
            WindowManager2 windowManager2 = getWindowManager();
            AbsWindow win;
            AirShipWindow airShipWindow = null;
            if (windowManager2 != null) {
                win = windowManager2.getCurrentStackTopWindow();
                // Walks down the current stack from the top and stops at the first airship window,
                // so the nearest one is used even when other windows cover it.
                while (win != null) {
                    if (win instanceof AirShipWindow) {
                        airShipWindow = (AirShipWindow) win;
                        break;
                    }
                    win = windowManager2.getPreviousWindowInCurrentStack(win);
                }
            }
            // Only a web content view has a picture callback, and the picture is hidden only if it
            // is showing.
            if (airShipWindow != null && airShipWindow.getAirShipContainer().getContentView() instanceof AirShipContentWebView) {
                // 正在显示airship图片悬浮窗口时将其关闭
                if (((PictureViewCallback)((AirShipContentWebView) airShipWindow.getAirShipContainer().getContentView()).getPictureViewCallback()).isPictureShowing()) {
                    ((PictureViewCallback)((AirShipContentWebView) airShipWindow.getAirShipContainer().getContentView()).getPictureViewCallback()).hidePicture();
                }
            }
        } else if (args.what == NotificationIds.FOREGROUND_STATE_CHANGED) { // 前后台切换时统一下发给所有 AirShip Window
            // Each live registered window view receives the change: onActiveChanged when
            // RuntimeSettings.sIsForeground is set, onShow otherwise; null and collected
            // references are skipped.
            for (int i = 0; i < mAirShipWindowRefs.size(); i++) {
                WeakReference<Contract.AirShipWindowView> reference = mAirShipWindowRefs.get(i);
                if (reference != null) {
                    Contract.AirShipWindowView AirShipWindowView = reference.get();
                    if (AirShipWindowView != null) {
                        if (RuntimeSettings.sIsForeground) {
                            AirShipWindowView.onActiveChanged();
                        } else {
                            AirShipWindowView.onShow();
                        }
                    }
                }
            }

        }
    }

    /**
     * Compares by identity against each live reference, so registering the same window twice keeps
     * a single entry.
     */
    private void registerPresenter(Contract.AirShipWindowView presenter) {
        boolean flagExist = false;
        for (int i = 0; i < mAirShipWindowRefs.size(); i++) {
            WeakReference<Contract.AirShipWindowView> reference = mAirShipWindowRefs.get(i);
            if (reference != null && reference.get() == presenter) {
                flagExist = true;
                break;
            }
        }
        if (!flagExist) {
            WeakReference<Contract.AirShipWindowView> reference = new WeakReference<>(presenter);
            mAirShipWindowRefs.add(reference);
        }
    }

    /**
     * 根据窗口的引用从 mAirShipWindowRefs 中删除这个引用
     */
    public void unRegisterPresenter(Contract.AirShipWindowView presenter) {
        // Removes only the first reference whose target is the same instance; if no entry matches,
        // the list is left as it is.
        int delFlag = -1;
        for (int i = 0; i < mAirShipWindowRefs.size(); i++) {
            WeakReference<Contract.AirShipWindowView> reference = mAirShipWindowRefs.get(i);
            if (reference != null && reference.get() == presenter) {
                delFlag = i;
                break;
            }
        }
        if (delFlag >= 0) {
            mAirShipWindowRefs.remove(delFlag);
        }
    }

    /**
     * Links the view and its presenter in both directions and registers the view, so each window
     * made here can be reached from mAirShipWindowRefs for pop and foreground handling.
     */
    public Contract.AirShipWindowView createAirShipWindow(AirShipConfig config) {
        AirShipWindow view = new AirShipWindow(getContext(), config);
        AirShipWindowPresenter presenter = new AirShipWindowPresenter(getContext(), this, view, getWindowManager());
        view.setPresenter(presenter);
        registerPresenter(view);
        return view;
    }

    /**
     * Returns null until onCreate has run.
     */
    public AirshipRouteResolver getRouterManager() {
        return mRouterManager;
    }

    public AirShipController() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Environment2 env) {
        super.onCreate(env);

        // The route resolver must exist before any PUSH_AIRSHIP_WINDOW_BEHIND message, and
        // registering as a switch listener is what keeps mLastAirShipWindow updated.
        mRouterManager = new AirshipRouteResolver();
        getWindowManager().addWindowSwitchListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
