/*
 * Opens mini games in response to the OPEN_MINI_GAME message, setting up the mini-game runtime on
 * first use and launching only once the web core is ready. ensureMiniGameInitialized runs init()
 * at most once successfully, and sInit gates every later step of openMiniGame. init() configures
 * the runtime with ad and channel settings, then installs a StatTracker and a ConfigCallback on
 * MiniGameLauncher that turn game lifecycle and ad callbacks into stat events and MINI_GAME_EVENT
 * dispatches. The link is then checked for a mini-game scheme, the navigation time is recorded,
 * and navigation() caches the parsed game info before handing the link to MiniGameLauncher.
 */
package com.alrivik.feature.minigame;

import app.core.AppCore;
import app.core.ConfigCallback;
import app.core.StatTracker;

import android.app.Application;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.minigame.model.MiniGameInfo;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.ad.noah.NoahSDKInit;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.webcore.WebCoreManager;
import com.alrivik.webcore.WebCoreLoadListener;

import app.context2.AppContextHolder;

import app.minigame.MiniGameServiceFactory;

import app.core2.MiniGameLauncher;
import app.core2.MiniGameUrlParser;

import message.EventDispatcher;
import message.MessageIds;

import app.stats5.MiniGameStats;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import app.util9.MiniGameLog;

import app.sysinfo.ScreenUtil;
import device.DeviceInfo2;

import download3.ResourceDetail;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class QuarkMiniGameController extends BaseController {

    private static final String TAG = "UCMiniGameController";
    /**
     * Application context taken from AppContextHolder at construction; every launch from onMessage
     * uses it, not a context carried by the message.
     */
    private Context mContext;
    /**
     * False until init() completes without throwing; while false, openMiniGame returns false and
     * nothing is launched.
     */
    private boolean sInit;

    public QuarkMiniGameController() {
        Context context = AppContextHolder.getContext();
        this.mContext = context;
        this.sInit = false;
    }

    /**
     * Package-visible static wrapper over navigation(), called from the WebCoreLoadListener in
     * openMiniGame once the core has loaded.
     */
    static void navigateMiniGame(Context context, String gameLink) {
        navigation(context, gameLink);
    }

    /**
     * The flag is set only after init() returns normally. A failed setup is logged and tried again
     * on the next open.
     */
    private void ensureMiniGameInitialized() {
        if (!this.sInit) {
            try {
                init();
                this.sInit = true;
            } catch (Exception e2) {
                MiniGameLog.error("mini game init error", e2);
            }
        }
    }

    /**
     * Order matters: the factory instance and AppCore are initialized before the launcher
     * listeners are set, and screen metrics are copied last.
     */
    private void init() {
        PLWInstanceFactory.getInstance().init((Application) AppContextHolder.getApplicationContext());
        // Runtime settings: an ad business key, the channel, and four default ad slot ids, each
        // choosing its dev or release value from ReleaseConfig.isDevRelease().
        HashMap hashMap = new HashMap();
        hashMap.put("mixed_ad_business", "quark_minigame_ad");
        hashMap.put("channel", "QUARK");
        hashMap.put("default_banner_id", ReleaseConfig.isDevRelease() ? "YOUR_DEV_BANNER_ID" : "YOUR_BANNER_ID");
        hashMap.put("default_interstitial_id", ReleaseConfig.isDevRelease() ? "YOUR_DEV_INTERSTITIAL_ID" : "YOUR_INTERSTITIAL_ID");
        hashMap.put("default_reward_video_id", ReleaseConfig.isDevRelease() ? "YOUR_DEV_REWARD_VIDEO_ID" : "YOUR_REWARD_VIDEO_ID");
        hashMap.put("default_splash_id", ReleaseConfig.isDevRelease() ? "YOUR_DEV_SPLASH_ID" : "YOUR_SPLASH_ID");
        AppCore.getInstance().init((Application) AppContextHolder.getApplicationContext(), hashMap, new MiniGameServiceFactory());
        // Each callback below becomes a stat event, a MINI_GAME_EVENT dispatch, or both; the
        // callback names do not match what they report, so check the event each one builds before
        // changing it.
        MiniGameLauncher.getInstance().setListener(new StatTracker() {
            @Override
            public void logEvent(String gameId, String entry) {
                // Reported as the container's "about" click, using the base params for this game
                // and entry.
                Map<String, String> params = MiniGameStats.buildBaseParams(gameId, entry);
                StatAgent.onEvent(StatEvent.build("page_a2s0k_mgame_container", "about_click", SpmUtils.withPrefixAndTwoParts("mgame_container", "about", "click")), params);
            }

            @Override
            public void logEventWithFlag(String gameId, String entry, boolean active) {
                // An active game counts as a container entry and an inactive one as a loading
                // entry; a resume notify is then dispatched either way.
                if (active) {
                    MiniGameStats.reportContainerEntry(gameId, entry);
                } else {
                    MiniGameStats.reportLoadingEntry(gameId, entry);
                }
                // Dispatch pattern repeated below: JSON params are wrapped in a map under
                // event_name and event_params and sent as MINI_GAME_EVENT with both int args 0. A
                // JSONException from put() is swallowed, so that event is dropped while the stat
                // report above still goes out.
                JSONObject eventParams = new JSONObject();
                try {
                    eventParams.put("type", "minigame");
                    eventParams.put("game_id", gameId);
                    eventParams.put("entry", entry);
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put("event_name", "UCEVT_MiniGame_GameResumeNotify");
                    hashMap2.put("event_params", eventParams);
                    EventDispatcher.getInstance().dispatch(MessageIds.MINI_GAME_EVENT, 0, 0, hashMap2);
                } catch (Exception unused) {
                }
            }

            @Override
            public void logEventSampled(String gameId, String entry, boolean inactive) {
                // A fresh random UUID replaces any earlier session id for this game each time the
                // loading page opens, and it is stored before the base params are built.
                MiniGameStats.sessionIds.put(gameId, UUID.randomUUID().toString());
                Map<String, String> params = MiniGameStats.buildBaseParams(gameId, entry);
                // Custom "open" event on the loading page, with null for the two argument slots.
                StatAgent.onCustomEvent("page_a2s0k_mgame_loading", 19999, "open", null, null, SpmUtils.withPrefixAndTwoParts("mgame_loading", "open", "time"), params);
                // The loading entry is reported here only when the flag is true.
                if (inactive) {
                    MiniGameStats.reportLoadingEntry(gameId, entry);
                }
            }

            @Override
            public void logEventWithParams(String gameId, String entry, HashMap<String, String> params) {
            }

            @Override
            public void logEventWithValue(String gameId, String pauseEntranceType, String reason, boolean closed) {
                // Handles a game pause: it logs, then dispatches a pause notify carrying the
                // entrance type; the reason and closed arguments are not used.
                MiniGameLog.debug(TAG, "onGamePause:" + gameId + ", pauseEntranceType=" + pauseEntranceType);
                JSONObject eventParams = new JSONObject();
                try {
                    eventParams.put("type", "minigame");
                    eventParams.put("game_id", gameId);
                    eventParams.put("entrance_type", pauseEntranceType);
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put("event_name", "UCEVT_MiniGame_GamePauseNotify");
                    hashMap2.put("event_params", eventParams);
                    EventDispatcher.getInstance().dispatch(MessageIds.MINI_GAME_EVENT, 0, 0, hashMap2);
                } catch (Exception unused) {
                }
            }

            @Override
            public void logError(String gameId, String entry, int duration, String bizId, String bizData, boolean isClosed) {
                // Reports the game's active time. For example, a duration of 42 is sent as
                // valid_time "42" in a play_time event, and the same value goes into the
                // active-duration notify as the number game_duration.
                MiniGameLog.debug(TAG, "onGameActiveTime:" + gameId + ", duration=" + duration);
                Map<String, String> params = MiniGameStats.buildBaseParams(gameId, entry);
                params.put("valid_time", String.valueOf(duration));
                StatAgent.onCustomEvent("page_a2s0k_mgame_container", 19999, "play_time", null, null, SpmUtils.withPrefixAndTwoParts("mgame_container", "play", "time"), params);
                JSONObject eventParams = new JSONObject();
                try {
                    eventParams.put("type", "minigame");
                    eventParams.put("game_id", gameId);
                    eventParams.put("game_duration", duration);
                    eventParams.put("entry", entry);
                    eventParams.put("biz_id", bizId);
                    eventParams.put("biz_data", bizData);
                    // bizId and bizData are put as given; JSONObject.put with a null value removes
                    // the key instead of adding it.
                    eventParams.put("isClosed", isClosed);
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put("event_name", "UCEVT_MiniGame_GameActiveDurationNotify");
                    hashMap2.put("event_params", eventParams);
                    EventDispatcher.getInstance().dispatch(MessageIds.MINI_GAME_EVENT, 0, 0, hashMap2);
                } catch (Exception unused) {
                }
            }

            @Override
            public void logPageStart(String gameId, String entry) {
                // Reported as the container's "more" click.
                StatAgent.onEvent(StatEvent.build("page_a2s0k_mgame_container", "more_click", SpmUtils.withPrefixAndTwoParts("mgame_container", "more", "click")), MiniGameStats.buildBaseParams(gameId, entry));
            }

            @Override
            public void logPageEnd(String gameId, String entry) {
                // Exit sends only the exit notify; no stat event is recorded here.
                JSONObject eventParams = new JSONObject();
                try {
                    eventParams.put("type", "minigame");
                    eventParams.put("game_id", gameId);
                    eventParams.put("entry", entry);
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put("event_name", "UCEVT_MiniGame_GameExitNotify");
                    hashMap2.put("event_params", eventParams);
                    EventDispatcher.getInstance().dispatch(MessageIds.MINI_GAME_EVENT, 0, 0, hashMap2);
                } catch (Exception unused) {
                }
            }

            @Override
            public void logTiming(String gameId, String entry, long duration, boolean active, boolean success, Map<String, String> extras) {
                // Start time is always reported, the container entry only when active is true, and
                // then a start notify is dispatched.
                MiniGameStats.reportStartTime(gameId, entry, duration, success, extras);
                if (active) {
                    MiniGameStats.reportContainerEntry(gameId, entry);
                }
                JSONObject eventParams = new JSONObject();
                try {
                    eventParams.put("type", "minigame");
                    eventParams.put("game_id", gameId);
                    eventParams.put("entry", entry);
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put("event_name", "UCEVT_MiniGame_GameStartNotify");
                    hashMap2.put("event_params", eventParams);
                    EventDispatcher.getInstance().dispatch(MessageIds.MINI_GAME_EVENT, 0, 0, hashMap2);
                } catch (Exception unused) {
                }
            }

            @Override
            public void logAction(String gameId, String entry, String method, String url, boolean crossCHeck) {
                Map<String, String> params = MiniGameStats.buildBaseParams(gameId, entry);
                params.put("method", method);
                params.put("url", url);
                // The cross-list flag is sent as the string "true" or "false"; this event passes
                // empty strings rather than null in the three argument slots.
                params.put("incrosslist", String.valueOf(crossCHeck));
                StatAgent.onCustomEvent("page_a2s0k_mgame_container", 19999, "request", "", "", "", params);
            }

            @Override
            public void logClick(String gameId, String entry) {
                // Reported as the container's "refresh" click.
                StatAgent.onEvent(StatEvent.build("page_a2s0k_mgame_container", "refresh_click", SpmUtils.withPrefixAndTwoParts("mgame_container", "refresh", "click")), MiniGameStats.buildBaseParams(gameId, entry));
            }

            @Override
            public void logShow(String gameId, String entry) {
                // Reported as the container's "cancel" click.
                StatAgent.onEvent(StatEvent.build("page_a2s0k_mgame_container", "cancel_click", SpmUtils.withPrefixAndTwoParts("mgame_container", "cancel", "click")), MiniGameStats.buildBaseParams(gameId, entry));
            }

            @Override
            public void logExpose(String gameId, String entry) {
                // Reported as the container's "close" click.
                StatAgent.onEvent(StatEvent.build("page_a2s0k_mgame_container", "close_click", SpmUtils.withPrefixAndTwoParts("mgame_container", "close", "click")), MiniGameStats.buildBaseParams(gameId, entry));
            }

            @Override
            public void logDuration(String gameId, String entry, long duration, boolean active, boolean success, Map<String, String> extras) {
                // Reports the same way as logTiming, but the notify dispatched is a refresh notify
                // instead of a start notify.
                MiniGameStats.reportStartTime(gameId, entry, duration, success, extras);
                if (active) {
                    MiniGameStats.reportContainerEntry(gameId, entry);
                }
                JSONObject eventParams = new JSONObject();
                try {
                    eventParams.put("type", "minigame");
                    eventParams.put("game_id", gameId);
                    eventParams.put("entry", entry);
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put("event_name", "UCEVT_MiniGame_GameRefreshNotify");
                    hashMap2.put("event_params", eventParams);
                    EventDispatcher.getInstance().dispatch(MessageIds.MINI_GAME_EVENT, 0, 0, hashMap2);
                } catch (Exception unused) {
                }
            }

            @Override
            public boolean showTipView(Context context, String gameId, String entry, View.OnClickListener cancelClick) {
                // Shows nothing and returns false.
                return false;
            }

            @Override
            public void logCustom(String gameId, String entry) {
                Map<String, String> params = MiniGameStats.buildBaseParams(gameId, entry);
                // Share click, with sharetype fixed to "menu".
                params.put("sharetype", "menu");
                StatAgent.onEvent(StatEvent.build("page_a2s0k_mgame_container", "share_click", SpmUtils.withPrefixAndTwoParts("mgame_container", "share", "click")), params);
            }

            @Override
            public void flush() {
                // Runs only the ad SDK initialization.
                NoahSDKInit.initNoahSdk();
            }
        });
        MiniGameLauncher.getInstance().setChainListener(new ConfigCallback() {
            @Override
            public void onConfigLoaded(ResourceDetail resourceDetail) {
                // A null detail is ignored, so neither the report nor the notify is sent.
                if (resourceDetail == null) {
                    return;
                }
                // The stat report receives all ten fields. The notify below renames them:
                // versionCode becomes ad_type, packageName ad_sdk, status ad_action, secondary
                // entry and checked isEnded.
                MiniGameStats.reportAdEvent(resourceDetail.primary, resourceDetail.packageName, resourceDetail.versionCode, resourceDetail.status, resourceDetail.secondary, resourceDetail.filePath, resourceDetail.mimeType, resourceDetail.checked, resourceDetail.extra, resourceDetail.md5);
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("type", "minigame");
                    jSONObject.put("game_id", resourceDetail.primary);
                    jSONObject.put("ad_type", resourceDetail.versionCode);
                    jSONObject.put("ad_sdk", resourceDetail.packageName);
                    jSONObject.put("ad_action", resourceDetail.status);
                    jSONObject.put("entry", resourceDetail.secondary);
                    jSONObject.put("isEnded", resourceDetail.checked);
                    HashMap hashMap = new HashMap();
                    hashMap.put("event_name", "UCEVT_MiniGame_AdActionNotify");
                    hashMap.put("event_params", jSONObject);
                    EventDispatcher.getInstance().dispatch(MessageIds.MINI_GAME_EVENT, 0, 0, hashMap);
                } catch (Exception unused) {
                }
            }
        });
        MiniGameLauncher.getInstance();
        // Screen metrics are copied once from ScreenUtil into DeviceInfo2 statics; this class
        // never refreshes them after init.
        DeviceInfo2.screenWidth = ScreenUtil.screenWidth;
        DeviceInfo2.screenHeight = ScreenUtil.screenHeight;
        DeviceInfo2.densityDpi = ScreenUtil.densityDpi;
        DeviceInfo2.navBarHeight = ScreenUtil.navBarHeight;
        DeviceInfo2.density = ScreenUtil.density;
        ULog.i(TAG, "init");
    }

    private boolean openMiniGame(final Context context, final String miniGameLink) {
        ensureMiniGameInitialized();
        if (!this.sInit) {
            return false;
        }
        if (TextUtils.isEmpty(miniGameLink)
                || !(miniGameLink.startsWith("uc://minigame") || miniGameLink.startsWith("uclink://minigame"))) {
            return false;
        }
        // The navigation time is recorded before the core check, so it marks when the request
        // arrived even when the launch waits for the core to load.
        MiniGameLauncher.getInstance().setNavTime(System.currentTimeMillis());
        // With the core ready, the launch happens synchronously. Otherwise it happens in the
        // load-success callback, and a load failure launches nothing while this method still
        // returns true.
        if (WebCoreManager.getInstance().isCoreReady()) {
            navigation(context, miniGameLink);
        } else {
            WebCoreManager.getInstance().loadCore(new WebCoreLoadListener() {
                @Override
                public void onWebCoreLoadException() {
                }

                @Override
                public void onWebCoreLoadSuccess() {
                    navigateMiniGame(context, miniGameLink);
                }
            });
        }
        return true;
    }

    @Override
    public void onMessage(int messageId, Message message) {
        // Only OPEN_MINI_GAME is handled. A null message or a non-String obj is ignored, and the
        // boolean from openMiniGame is discarded.
        if (messageId == MessageIds.OPEN_MINI_GAME) {
            if (message == null) {
                return;
            }
            ULog.d(TAG, "handleMessage openMiniGame" + message);
            Object obj = message.obj;
            if (obj instanceof String) {
                String gameLink = (String) obj;
                ULog.i(TAG, "handleMessage miniGameLink=" + gameLink);
                openMiniGame(this.mContext, gameLink);
            }
        }
    }

    @Override
    public void onNotification(int what, Message message) {
    }

    private static void navigation(Context context, String gameLink) {
        // The parsed info is cached under its gameId, replacing any entry for the same id. An
        // empty gameId skips the cache, but the game is still launched.
        MiniGameInfo parseLaunchUri = MiniGameUrlParser.parseLaunchUri(gameLink);
        if (!TextUtils.isEmpty(parseLaunchUri.gameId)) {
            MiniGameStats.gameInfos.put(parseLaunchUri.gameId, parseLaunchUri);
        }
        MiniGameLauncher.getInstance().launch(context, gameLink);
    }
}
