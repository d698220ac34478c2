/*
 * Parses mini program links into a MiniProgramInfo, validates the result, preloads the app's
 * bundle and then launches it in the mini program runtime. onMessage calls openMiniProgram, which
 * calls navigation, which calls preloadMiniApp and then launch. Before each open the runtime is
 * initialized, and this is retried on later opens until it succeeds once per instance. Init
 * registers the ad slot config, a stat tracker and an ad config callback. These turn runtime
 * callbacks into host stat reports and MINI_GAME_EVENT_NOTIFY broadcasts. The shared maps in
 * MiniProgramStat carry launch info and session ids per app across calls.
 */
package com.alrivik.feature.miniprogram;

import miniprogram.core.MiniProgramCore;
import miniprogram.core.MiniConfigCallback;
import miniprogram.core.MiniStatTracker;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.miniprogram.game.webview.MiniProgramInnerInject;
import com.uc.miniprogram.model.MiniProgramInfo;
import com.uc.miniprogram.ucache.MiniProgramBundleManager;
import com.uc.sdk.ulog.ULog;
import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.miniprogram.impl.ServiceFactory;
import com.alrivik.ui.base.controller.BaseController;

import admodel.AdActionInfo;
import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;
import app.bundle.BundleInfo;
import bundle.BundleInfoCallback;
import device.DeviceInfo2;
import app.miniprogram.MiniProgramLog;
import manager.MiniProgramManager;
import miniprogram.MiniProgramValidator;
import app.miniprogram2.MiniProgramStat;
import app.miniprogram2.SpmBuilder;
import app.stat4.StatEvent;
import app.sysinfo.ScreenUtil;
import app.util5.StringUtils2;
import app.webview.bridge.WebViewBridge;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * A BaseController whose only active entry point is onMessage; it holds the application context
 * that every launch it starts receives.
 */
public class QuarkMiniProgramController extends BaseController {
    private static final String TAG = "MiniProgramController";
    /**
     * This is an instance field, so each controller instance initializes the runtime on its own.
     * It stays false while init keeps throwing, and in that case openMiniProgram returns false.
     */
    private boolean sInit = false;
    /**
     * The application context, captured at construction; onMessage passes it to every launch
     * instead of any caller context.
     */
    private Context mContext;

    public QuarkMiniProgramController() {
        this.mContext = AppContextHolder.getContext();
    }

    /**
     * Runs init() until it completes once per controller instance. The flag is set only after
     * init() returns normally. A failed init is logged and tried again on the next call.
     */
    private void ensureMiniProgramInitialized() {
        if (!sInit) {
            try {
                init();
                sInit = true;
            } catch (Exception e) {
                MiniProgramLog.logException("mini program init error", e);
            }
        }
    }

    /**
     * Requests the cached bundle for appId, passing the false flag through unchanged. The callback
     * only logs, and nothing here waits on or reacts to the result.
     */
    private static void handleLoadMiniAppBundle(final String appId) {
        ULog.i(TAG, "handlePreloadMiniAppBundle appId=" + appId);
        MiniProgramBundleManager.getInstance().requestBundle(appId, false, new BundleInfoCallback() {
            @Override
            public void onBundleLoaded(BundleInfo bundleInfo, IUCacheBundleInfoGetter.CacheType type) {
                // Logs the cache type together with either the bundle size and version or the word
                // null.
                ULog.i(TAG, "onGetGameBundle appId=" + appId + ", type=" + type + ", bundle " + (bundleInfo != null ? "size=" + bundleInfo.getDownloadInfo().size + ", version=" + bundleInfo.getDownloadInfo().bundleVersion : "null"));
            }
        });
    }

    /**
     * Steps run in sequence, and any throw aborts the rest. That leaves sInit false, so the whole
     * sequence, including both factory and core init, reruns on the next open.
     */
    private void init() {
        PLWInstanceFactory.getInstance().init((Application) AppContextHolder.getApplicationContext());
        // Runtime config: fixed business and channel tags plus four default ad slot ids. Each id
        // is picked from a dev/release pair by ReleaseConfig.isDevRelease().
        HashMap hashMap = new HashMap();
        hashMap.put("mixed_ad_business", "quark_minigame_ad");
        hashMap.put("channel", "QUARK");
        hashMap.put("default_banner_id", ReleaseConfig.isDevRelease() ? "945179078" : "926810584");
        hashMap.put("default_interstitial_id", ReleaseConfig.isDevRelease() ? "945539550" : "945489433");
        hashMap.put("default_reward_video_id", ReleaseConfig.isDevRelease() ? "926799368" : "926810419");
        hashMap.put("default_splash_id", ReleaseConfig.isDevRelease() ? "887390536" : "887382543");
        MiniProgramCore.getInstance().init((Application) AppContextHolder.getApplicationContext(), hashMap, new ServiceFactory());
        // Most tracker callbacks build MiniProgramStat common params from the game id and entry,
        // then report a host stat. The event reported comes from the body, not the callback name;
        // for example, logExpose records a header close-button click.
        MiniProgramManager.getInstance().setStatTracker(new MiniStatTracker() {
            @Override
            public void logExpose(String gameId, String entry) {
                Map<String, String> miniProgramExtendedArgs = MiniProgramStat.buildCommonParams(gameId, entry);
                StatAgent.trackClick(StatEvent.create("page_miniprogram_container", "close_click", SpmBuilder.buildSpm("miniprogram_container", "head", "close_btn")), miniProgramExtendedArgs);
            }

            @Override
            public void logShow(String gameId, String entry) {
                Map<String, String> miniProgramExtendedArgs = MiniProgramStat.buildCommonParams(gameId, entry);
                // logShow is reported as a cancel click on the container page.
                StatAgent.trackClick(StatEvent.create("page_miniprogram_container", "cancel_click", SpmBuilder.buildSpm("miniprogram_container", "cancel", "click")), miniProgramExtendedArgs);
            }

            @Override
            public void logRefresh(String gameId, String entry) {
                Map<String, String> miniProgramExtendedArgs = MiniProgramStat.buildCommonParams(gameId, entry);
                StatAgent.trackClick(StatEvent.create("page_miniprogram_container", "refresh_click", SpmBuilder.buildSpm("miniprogram_container", "refresh", "click")), miniProgramExtendedArgs);
            }

            @Override
            public void logPageStart(String gameId, String entry) {
                Map<String, String> miniProgramExtendedArgs = MiniProgramStat.buildCommonParams(gameId, entry);
                // logPageStart is reported as an add-to-homepage click on the header collect
                // button.
                StatAgent.trackClick(StatEvent.create("page_miniprogram_container", "add_to_homepage_click", SpmBuilder.buildSpm("miniprogram_container", "head", "collect_btn")), miniProgramExtendedArgs);
            }

            @Override
            public void logCustom(String gameId, String entry) {
                Map<String, String> miniProgramExtendedArgs = MiniProgramStat.buildCommonParams(gameId, entry);
                // sharetype=menu is added on top of the common params before the share click is
                // sent.
                miniProgramExtendedArgs.put("sharetype", "menu");
                StatAgent.trackClick(StatEvent.create("page_miniprogram_container", "share_click", SpmBuilder.buildSpm("miniprogram_container", "share", "click")), miniProgramExtendedArgs);
            }

            @Override
            public void logSuccess(String gameId, String entry, long time, boolean loadingSuccess, boolean reportSuccess, Map<String, String> extendedArguments) {
                // The load report always goes out carrying reportSuccess; the container page
                // report is sent only when loadingSuccess is true.
                MiniProgramStat.reportLoad(gameId, entry, time, reportSuccess, extendedArguments);
                if (loadingSuccess) {
                    MiniProgramStat.reportContainerPage(gameId, entry);
                }
                // JSONObject.put declares JSONException, so the notify build is wrapped. Any
                // failure silently drops the GameStartNotify broadcast, after the stat reports
                // above have already been sent.
                try {
                    JSONObject event = new JSONObject();
                    event.put("type", "minigame");
                    event.put("game_id", gameId);
                    event.put("entry", entry);
                    HashMap info = new HashMap();
                    info.put("event_name", "UCEVT_MiniGame_GameStartNotify");
                    info.put("event_params", event);
                    // Listeners receive a HashMap holding event_name and event_params, where
                    // event_params is the JSONObject itself and not a string; both int arguments
                    // are 0.
                    EventDispatcher.getInstance().sendMessage(MessageIds.MINI_GAME_EVENT_NOTIFY, 0, 0, info);
                } catch (Exception e) {
                }
            }

            @Override
            public void logPageEnd(String gameId, String pageInfo) {
                try {
                    JSONObject event = new JSONObject();
                    event.put("type", "minigame");
                    event.put("game_id", gameId);
                    event.put("entry", pageInfo);
                    HashMap info = new HashMap();
                    info.put("event_name", "UCEVT_MiniGame_GameExitNotify");
                    info.put("event_params", event);
                    EventDispatcher.getInstance().sendMessage(MessageIds.MINI_GAME_EVENT_NOTIFY, 0, 0, info);
                } catch (Exception e) {
                }
            }

            @Override
            public void logAction(String gameId, String entry, String requestMethod, String requestUrl, boolean inCrossList) {
                // Each reported request is tracked under the request custom event with method,
                // url, and incrosslist as the string true or false.
                Map<String, String> miniProgramExtendedArgs = MiniProgramStat.buildCommonParams(gameId, entry);
                miniProgramExtendedArgs.put("method", requestMethod);
                miniProgramExtendedArgs.put("url", requestUrl);
                miniProgramExtendedArgs.put("incrosslist", String.valueOf(inCrossList));
                StatAgent.trackCustom("page_miniprogram_container", 19999, "request", "", "", "", miniProgramExtendedArgs);
            }

            @Override
            public void logDuration(String gameId, String entry, long duration, boolean reportDuration, boolean reportSuccess, Map<String, String> extendedArguments) {
                MiniProgramStat.reportLoad(gameId, entry, duration, reportSuccess, extendedArguments);
                if (reportDuration) {
                    MiniProgramStat.reportContainerPage(gameId, entry);
                }
                try {
                    JSONObject event = new JSONObject();
                    event.put("type", "minigame");
                    event.put("game_id", gameId);
                    event.put("entry", entry);
                    HashMap info = new HashMap();
                    info.put("event_name", "UCEVT_MiniGame_GameRefreshNotify");
                    info.put("event_params", event);
                    EventDispatcher.getInstance().sendMessage(MessageIds.MINI_GAME_EVENT_NOTIFY, 0, 0, info);
                } catch (Exception e) {
                }
            }

            @Override
            public boolean showTipView(Context context, String appId, String content, View.OnClickListener clickListener) {
                // Always returns false; no tip view is shown from here.
                return false;
            }

            @Override
            public void logEventWithValue(String gameId, String eventNameValue, String stringValue, boolean booleanValue) {
                MiniProgramLog.logDebugTagged(QuarkMiniProgramController.TAG, "onGamePause:" + gameId + ", pauseEntranceType=" + eventNameValue);
                try {
                    JSONObject event = new JSONObject();
                    event.put("type", "minigame");
                    event.put("game_id", gameId);
                    event.put("entrance_type", eventNameValue);
                    HashMap info = new HashMap();
                    info.put("event_name", "UCEVT_MiniGame_GamePauseNotify");
                    info.put("event_params", event);
                    EventDispatcher.getInstance().sendMessage(MessageIds.MINI_GAME_EVENT_NOTIFY, 0, 0, info);
                } catch (Exception e) {
                }
            }

            @Override
            public void logEventWithParams(String eventName, String eventNameValue, HashMap<String, String> stringValueMap) {
            }

            @Override
            public void logEvent(String gameId, String stringValue) {
                // stringValue takes the place of entry in the common params for the about click.
                Map<String, String> miniProgramExtendedArgs = MiniProgramStat.buildCommonParams(gameId, stringValue);
                StatAgent.trackClick(StatEvent.create("page_miniprogram_container", "about_click", SpmBuilder.buildSpm("miniprogram_container", "about", "click")), miniProgramExtendedArgs);
            }

            @Override
            public void logEventSampled(String appId, String eventId, boolean sampled) {
                // A fresh random UUID replaces the app's entry in MiniProgramStat.sessionIds
                // before the common params are built and before the loading-page open event goes
                // out.
                MiniProgramStat.sessionIds.put(appId, UUID.randomUUID().toString());
                Map<String, String> miniProgramExtendedArgs = MiniProgramStat.buildCommonParams(appId, eventId);
                StatAgent.trackCustom("page_miniprogram_loading", 19999, "open", null, null, SpmBuilder.buildSpm("miniprogram_loading", "0", "0"), miniProgramExtendedArgs);
                // Only sampled opens also send the loading page report.
                if (sampled) {
                    MiniProgramStat.reportLoadingPage(appId, eventId);
                }
            }

            @Override
            public void logEventWithFlag(String gameId, String entry, boolean reportedSelf) {
                if (reportedSelf) {
                    MiniProgramStat.reportContainerPage(gameId, entry);
                } else {
                    MiniProgramStat.reportLoadingPage(gameId, entry);
                }
                try {
                    JSONObject event = new JSONObject();
                    event.put("type", "minigame");
                    event.put("game_id", gameId);
                    event.put("entry", entry);
                    HashMap info = new HashMap();
                    info.put("event_name", "UCEVT_MiniGame_GameResumeNotify");
                    info.put("event_params", event);
                    EventDispatcher.getInstance().sendMessage(MessageIds.MINI_GAME_EVENT_NOTIFY, 0, 0, info);
                } catch (Exception e) {
                }
            }

            @Override
            public void logEventWithTime(String gameId, String entry, int time, String bizId, String bizData, boolean closed) {
                // time is reported twice: as valid_time in the visit_time stat and as
                // game_duration in the broadcast, which also carries biz_id, biz_data and
                // isClosed. For example, time 30 gives valid_time "30" and game_duration 30.
                MiniProgramLog.logDebugTagged(QuarkMiniProgramController.TAG, "onGameActiveTime:" + gameId + ", duration=" + time);
                Map<String, String> miniProgramExtendedArgs = MiniProgramStat.buildCommonParams(gameId, entry);
                miniProgramExtendedArgs.put("valid_time", String.valueOf(time));
                StatAgent.trackCustom("page_miniprogram_container", 19999, "visit_time", null, null, SpmBuilder.buildSpm("miniprogram_container", "0", "0"), miniProgramExtendedArgs);
                try {
                    JSONObject eventParams = new JSONObject();
                    eventParams.put("type", "minigame");
                    eventParams.put("game_id", gameId);
                    eventParams.put("game_duration", time);
                    eventParams.put("entry", entry);
                    eventParams.put("biz_id", bizId);
                    eventParams.put("biz_data", bizData);
                    eventParams.put("isClosed", closed);
                    HashMap info = new HashMap();
                    info.put("event_name", "UCEVT_MiniGame_GameActiveDurationNotify");
                    info.put("event_params", eventParams);
                    EventDispatcher.getInstance().sendMessage(MessageIds.MINI_GAME_EVENT_NOTIFY, 0, 0, info);
                } catch (Exception e) {
                }
            }
        });
        // Handles ad actions from the runtime; a null info is ignored. Otherwise every field goes
        // to the ad stat report, while the broadcast carries only game id, type, sdk, action,
        // entry and isEnded.
        MiniProgramManager.getInstance().setConfigCallback(new MiniConfigCallback() {
            @Override
            public void onConfigLoaded(AdActionInfo adInfo) {
                if (adInfo == null) {
                    return;
                }
                MiniProgramStat.reportAdEvent(adInfo.gameId, adInfo.adSdk, adInfo.adType, adInfo.adAction, adInfo.entry, adInfo.adId, adInfo.adResult, adInfo.isEnded, adInfo.adErrorCode, adInfo.adErrorMessage);
                try {
                    JSONObject event = new JSONObject();
                    event.put("type", "minigame");
                    event.put("game_id", adInfo.gameId);
                    event.put("ad_type", adInfo.adType);
                    event.put("ad_sdk", adInfo.adSdk);
                    event.put("ad_action", adInfo.adAction);
                    event.put("entry", adInfo.entry);
                    event.put("isEnded", adInfo.isEnded);
                    HashMap info = new HashMap();
                    info.put("event_name", "UCEVT_MiniGame_AdActionNotify");
                    info.put("event_params", event);
                    EventDispatcher.getInstance().sendMessage(MessageIds.MINI_GAME_EVENT_NOTIFY, 0, 0, info);
                } catch (Exception e) {
                }
            }
        });
        MiniProgramManager.getInstance().getClass();
        // Hand the host's screen metrics over to the mini program runtime.
        DeviceInfo2.screenWidth = ScreenUtil.screenWidth;
        DeviceInfo2.screenHeight = ScreenUtil.screenHeight;
        DeviceInfo2.densityDpi = ScreenUtil.densityDpi;
        DeviceInfo2.navBarHeight = ScreenUtil.navBarHeight;
        DeviceInfo2.density = ScreenUtil.density;
        // Reached only when every init step before it returned without throwing.
        ULog.i("UCMiniProgramController", "init");
    }

    /**
     * Stamps the launch time on the manager and stores launchInfo in
     * MiniProgramStat.miniProgramInfos under its id. It then sets the boot start time from a
     * second clock read, preloads, and launches, in that order. An empty id skips only the map
     * entry; the launch still happens.
     */
    private static void navigation(Context context, MiniProgramInfo launchInfo) {
        MiniProgramManager.getInstance().setLaunchTimestamp(System.currentTimeMillis());
        if (!TextUtils.isEmpty(launchInfo.id)) {
            MiniProgramStat.miniProgramInfos.put(launchInfo.id, launchInfo);
        }
        launchInfo.setBootStartTime(System.currentTimeMillis());
        preloadMiniApp(launchInfo);
        MiniProgramManager.getInstance().launch(context, launchInfo);
    }

    /**
     * Returns true only when init has succeeded, the link passes MiniProgramValidator, and the
     * parsed info is valid, in which case navigation runs. Otherwise it returns false and nothing
     * is launched.
     */
    private boolean openMiniProgram(Context context, String paramsLink) {
        ensureMiniProgramInitialized();
        if (!sInit) {
            return false;
        }
        if (TextUtils.isEmpty(paramsLink) || !MiniProgramValidator.isMiniProgramLink(paramsLink)) {
            return false;
        }
        MiniProgramInfo launchInfo = null;
        if (!TextUtils.isEmpty(paramsLink)) {
            Uri uri = Uri.parse(paramsLink);
            // Only the uc, uclink and qklink schemes with host miniprogram are parsed. Any other
            // link leaves launchInfo null, and the decision falls to isValidInfo.
            if (uri != null && ("uc".equals(uri.getScheme()) || "uclink".equals(uri.getScheme()) || "qklink".equals(uri.getScheme())) && "miniprogram".equals(uri.getHost())) {
                launchInfo = new MiniProgramInfo();
                // Uri returns query values already percent-decoded once; absent parameters come
                // back as null.
                launchInfo.appId = uri.getQueryParameter("appid");
                launchInfo.clientId = uri.getQueryParameter("clientid");
                launchInfo.appUrl = uri.getQueryParameter("url");
                launchInfo.zipUrl = uri.getQueryParameter("zip_url");
                launchInfo.appIcon = uri.getQueryParameter("icon");
                launchInfo.appName = uri.getQueryParameter("name");
                launchInfo.id = uri.getQueryParameter("id");
                launchInfo.launchOptionsQuery = uri.getQueryParameter("launch_query");
                launchInfo.entry = uri.getQueryParameter("entry");
                launchInfo.bizId = uri.getQueryParameter("biz_id");
                launchInfo.bizData = uri.getQueryParameter("biz_data");
                launchInfo.window = uri.getQueryParameter("window");
                launchInfo.pageEntrance = uri.getQueryParameter("entrance");
                // sandboxDir is filled from the current bridge URL when a bridge exists, and is
                // left unset otherwise.
                WebViewBridge bridge = MiniProgramCore.getInstance().getWebViewBridge();
                if (bridge != null) {
                    launchInfo.sandboxDir = bridge.getUrl();
                }
                String uriFragment = uri.getFragment();
                // Everything after the init_params= prefix of the fragment becomes extraJson; for
                // example, fragment init_params={"a":1} gives {"a":1}. Fragments without that
                // prefix are ignored.
                if (!TextUtils.isEmpty(uriFragment) && uriFragment.startsWith("init_params=")) {
                    launchInfo.extraJson = uriFragment.substring("init_params=".length());
                }
                try {
                    // launch_query is decoded a second time with URLDecoder, so a link value
                    // a%253D1 becomes a%3D1 from Uri and then a=1; URLDecoder also turns + into a
                    // space. A malformed escape throws and is logged, and the once-decoded value
                    // is kept.
                    if (StringUtils2.isNotEmpty(launchInfo.launchOptionsQuery)) {
                        launchInfo.launchOptionsQuery = URLDecoder.decode(launchInfo.launchOptionsQuery, "UTF-8");
                    }
                } catch (Exception e) {
                    MiniProgramLog.logException("parse launch_query error", e);
                }
            }
        }
        boolean validatorParams = MiniProgramValidator.isValidInfo(launchInfo);
        if (validatorParams) {
            navigation(context, launchInfo);
            return true;
        }
        return false;
    }

    @Override
    public void onNotification(int msgId, Message msg) {
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        // Only OPEN_MINI_GAME is handled. A null message or a non-String obj is ignored, and the
        // boolean from openMiniProgram is discarded.
        if (msgId == MessageIds.OPEN_MINI_GAME) {
            if (msg == null) {
                return;
            }
            ULog.d("UCMiniGameController", "handleMessage openMiniGame" + msg);
            Object obj = msg.obj;
            if (obj instanceof String) {
                String miniGameLink = (String) obj;
                ULog.i("UCMiniGameController", "handleMessage miniGameLink=" + miniGameLink);
                openMiniProgram(this.mContext, miniGameLink);
            }
        }
    }

    /**
     * Starts the bundle request keyed by launchInfo.id rather than appId, then preloads the inject
     * config; both are called before launch in navigation.
     */
    private static void preloadMiniApp(@NonNull MiniProgramInfo launchInfo) {
        handleLoadMiniAppBundle(launchInfo.id);
        MiniProgramInnerInject.preloadInjectConfig();
    }
}
