/*
 * Routes minigame launch links to one of three game activity classes, and also acts as the game
 * container's stat and config callback. launch checks the link prefix and parses it with
 * MiniGameUrlParser. It then reuses an activity already recorded for the same client or game;
 * failing that, it takes an unrecorded class, and failing that, it cycles through the three in
 * turn. activityKeys records which class holds which "clientId#gameId" key until removeActivity
 * clears it. Most StatTracker callbacks build params through MinigameStats, send them to AppCore's
 * storage module, and then forward to the optional listener. The public wrapper methods at the end
 * only rename those callbacks, and the single shared instance has no synchronization.
 */
package app.core2;

import app.core.ConfigCallback;
import app.core.StatTracker;
import app.core.AppCore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.uc.minigame.activity.MiniGameActivity;
import com.uc.minigame.activity.MiniGameActivity1;
import com.uc.minigame.activity.MiniGameActivity2;
import com.uc.minigame.model.MiniGameInfo;

import gameservice.Tracker;
import download3.ResourceDetail;
import app.minigame.stats.MinigameStats;
import app.util9.MiniGameLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * 路由到前台游戏入口
 */
public class MiniGameLauncher implements StatTracker, ConfigCallback {
    /**
     * Maps each activity class that has been started to the key of the game it was started with. A
     * class present here counts as in use. Entries leave only through removeActivity, so a
     * finished activity still counts as busy until that is called.
     */
    private Map<Class, String> activityKeys;
    /**
     * The pool of game activity classes, tried in this order when a free one is sought. Its length
     * of three is also written as a literal in launch.
     */
    private static final Class ACTIVITIES[] = new Class[]{MiniGameActivity.class, MiniGameActivity1.class, MiniGameActivity2.class};
    /**
     * Counts launches that found no matching activity. Taken modulo three, it picks which class to
     * take over when all three are busy.
     */
    private int launchIndex;
    /**
     * Sent to every started activity as the "navitime" extra. It stays in effect for all later
     * launches until setNavTime changes it.
     */
    private long navTime;
    /**
     * Optional host tracker that every StatTracker callback forwards to after its own reporting.
     * When null, only the local reporting happens.
     */
    private StatTracker listener;
    /**
     * Receives every onConfigLoaded call after the ad stat is sent; null stops that forwarding.
     */
    private ConfigCallback chainListener;

    private MiniGameLauncher() {
        activityKeys = new HashMap();
        launchIndex = 0;
        navTime = 0;
        listener = null;
        chainListener = null;
    }


    public static MiniGameLauncher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is built when getInstance is first called, and class
     * initialization guarantees it is constructed only once.
     */
    private static class InstanceHolder {
        static MiniGameLauncher INSTANCE = new MiniGameLauncher();
    }

    // "clientId#gameId", with "_" standing for an empty part
    private String buildKey(MiniGameInfo info) {
        // The empty key splits into a single part, so it can never match during the reuse search
        // in launch.
        if (info == null) {
            return "";
        }
        // Example: clientId "abc" with an empty gameId gives "abc#_". The placeholder keeps both
        // halves nonempty, so the split in launch yields exactly two parts.
        return (TextUtils.isEmpty(info.clientId) ? "_" : info.clientId) + "#" + (TextUtils.isEmpty(info.gameId) ? "_" : info.gameId);
    }


    @Override
    public void logEvent(String eventId, String scene) {
        // Nothing is reported locally; the event reaches only the listener.
        if (listener != null) {
            listener.logEvent(eventId, scene);
        }
    }

    @Override
    public void logEventWithFlag(String eventId, String scene, boolean isManual) {
        // The true case goes to the container view stat; the false case records an exposure of the
        // loading page instead.
        if (isManual) {
            MinigameStats.trackContainerView(eventId, scene);
        } else {
            Tracker storage = AppCore.getInstance().getStorageModule();
            Map<String, String> params = MinigameStats.createBaseParams(eventId, scene);
            storage.expose("page_newminigame_loading", MinigameStats.statSpma, "loading", params);
        }
        if (listener != null) {
            listener.logEventWithFlag(eventId, scene, isManual);
        }
    }

    @Override
    public void logEventSampled(String eventId, String scene, boolean isManual) {
        // Stored before the params are built, replacing any session id kept earlier under the same
        // eventId.
        MinigameStats.sessionIds.put(eventId, UUID.randomUUID().toString());
        Map<String, String> params = MinigameStats.createBaseParams(eventId, scene);
        Tracker storage = AppCore.getInstance().getStorageModule();
        storage.customEventWithSpm("page_newminigame_loading", 19999, MinigameStats.statSpma, "loading", "open", "time", "open", params);
        // When the flag is set, a loading-page exposure follows the open event, using a second,
        // freshly built param map.
        if (isManual) {
            storage = AppCore.getInstance().getStorageModule();
            storage.expose("page_newminigame_loading", MinigameStats.statSpma, "loading", MinigameStats.createBaseParams(eventId, scene));
        }
        if (null != listener) {
            listener.logEventSampled(eventId, scene, isManual);
        }
    }

    @Override
    public void logEventWithParams(String eventId, String scene, HashMap<String, String> objectMap) {
        String pageSpma = MinigameStats.statSpma;
        HashMap<String, String> property = new HashMap<>();
        // eventId goes under "scene" and scene under "msg". objectMap entries are copied
        // afterwards, so on a key clash they override these two.
        property.put("scene", eventId);
        property.put("msg", scene);
        if (null != objectMap && !objectMap.isEmpty()) {
            property.putAll(objectMap);
        }
        Tracker storage = AppCore.getInstance().getStorageModule();
        // Sent with empty spm parts and the "minigame_exception" name rather than the shared
        // statSpma.
        storage.customEventWithSpm("page_newminigame_container", 19999, "", "", "", "", "minigame_exception", property);
        if (listener != null) {
            listener.logEventWithParams(eventId, scene, objectMap);
        }
    }

    @Override
    public void logEventWithValue(String eventId, String scene, String objectId, boolean skipBackstage) {
        // Only a debug log is written here; the pause values travel on through the listener alone.
        MiniGameLog.debug("onGamePause=" + scene);
        if (listener != null) {
            listener.logEventWithValue(eventId, scene, objectId, skipBackstage);
        }
    }

    @Override
    public void logError(String eventId, String scene, int durationMs, String strategyInfo, String requestId, boolean isProgress) {
        MiniGameLog.debug("onGameActiveTime=" + durationMs);
        Map<String, String> params = MinigameStats.createBaseParams(eventId, scene);
        // The duration is sent as text under "valid_time", so 42 becomes "42". strategyInfo,
        // requestId and isProgress reach only the listener.
        params.put("valid_time", String.valueOf(durationMs));
        Tracker storage = AppCore.getInstance().getStorageModule();
        storage.customEventWithSpm("page_newminigame_container", 19999, MinigameStats.statSpma, "container", "play", "time", "play_time", params);
        if (listener != null) {
            listener.logError(eventId, scene, durationMs, strategyInfo, requestId, isProgress);
        }
    }

    @Override
    public void logPageStart(String eventId, String scene) {
        Tracker storage = AppCore.getInstance().getStorageModule();
        Map<String, String> params = MinigameStats.createBaseParams(eventId, scene);
        // A click with the "more" labels. logClick, logShow, logExpose and logCustom use this same
        // call shape, each with its own label set.
        storage.click("page_newminigame_container", MinigameStats.statSpma, "container", "more", "click", "more_click", params, false, false);
        if (listener != null) {
            listener.logPageStart(eventId, scene);
        }
    }

    @Override
    public void logPageEnd(String eventId, String scene) {
        if (listener != null) {
            listener.logPageEnd(eventId, scene);
        }
    }

    @Override
    public void logTiming(String eventId, String scene, long durationMs, boolean isMainThread, boolean isLoading, Map<String, String> properties) {
        // The start event is recorded before the view stat. logDuration makes the same two calls
        // in the reverse order.
        MinigameStats.trackContainerStart(eventId, scene, durationMs, isLoading, properties);
        if (isMainThread) {
            MinigameStats.trackContainerView(eventId, scene);
        }
        if (listener != null) {
            listener.logTiming(eventId, scene, durationMs, isMainThread, isLoading, properties);
        }
    }

    @Override
    public void logAction(String eventId, String scene, String extra, String model, boolean override) {
        Map<String, String> params = MinigameStats.createBaseParams(eventId, scene);
        params.put("method", extra);
        params.put("url", model);
        // The boolean is sent as "true" or "false" under "incrosslist", next to the method and url
        // values.
        params.put("incrosslist", String.valueOf(override));
        Tracker storage = AppCore.getInstance().getStorageModule();
        storage.customEvent("page_newminigame_container", 19999, "request", "", "", params);
        if (listener != null) {
            listener.logAction(eventId, scene, extra, model, override);
        }
    }

    @Override
    public void logClick(String eventId, String scene) {
        Tracker storage = AppCore.getInstance().getStorageModule();
        Map<String, String> params = MinigameStats.createBaseParams(eventId, scene);
        storage.click("page_newminigame_container", MinigameStats.statSpma, "container", "refresh", "click", "refresh_click", params, false, false);
        if (listener != null) {
            listener.logClick(eventId, scene);
        }
    }

    @Override
    public void logShow(String eventId, String scene) {
        Tracker storage = AppCore.getInstance().getStorageModule();
        Map<String, String> params = MinigameStats.createBaseParams(eventId, scene);
        storage.click("page_newminigame_container", MinigameStats.statSpma, "container", "cancel", "click", "cancel_click", params, false, false);
        if (listener != null) {
            listener.logShow(eventId, scene);
        }
    }

    @Override
    public void logExpose(String eventId, String scene) {
        Tracker storage = AppCore.getInstance().getStorageModule();
        Map<String, String> params = MinigameStats.createBaseParams(eventId, scene);
        storage.click("page_newminigame_container", MinigameStats.statSpma, "container", "close", "click", "close_click", params, false, false);
        if (listener != null) {
            listener.logExpose(eventId, scene);
        }
    }

    @Override
    public void logDuration(String eventId, String scene, long durationMs, boolean isMainThread, boolean isLoading, Map<String, String> properties) {
        // The view stat is sent only for the main-thread case and comes before the start event,
        // which is always sent.
        if (isMainThread) {
            MinigameStats.trackContainerView(eventId, scene);
        }
        MinigameStats.trackContainerStart(eventId, scene, durationMs, isLoading, properties);
        if (listener != null) {
            listener.logDuration(eventId, scene, durationMs, isMainThread, isLoading, properties);
        }
    }

    @Override
    public boolean showTipView(Context context, String message, String style, View.OnClickListener showTipView) {
        // With no listener set, no tip is shown and false is returned.
        if (listener != null) {
            return listener.showTipView(context, message, style, showTipView);
        }
        return false;
    }

    @Override
    public void logCustom(String eventId, String scene) {
        Map<String, String> params = MinigameStats.createBaseParams(eventId, scene);
        // Fixed "menu" share type, added on top of the base params.
        params.put("sharetype", "menu");
        Tracker storage = AppCore.getInstance().getStorageModule();
        storage.click("page_newminigame_container", MinigameStats.statSpma, "container", "share", "click", "share_click", params, false, false);
        if (listener != null) {
            listener.logCustom(eventId, scene);
        }
    }

    /**
     * Like the other callbacks, this one calls the listener only when it is set.
     */
    @Override
    public void flush() {
        if (listener != null) {
            listener.flush();
        }
    }

    @Override
    public void onConfigLoaded(ResourceDetail resourceDetail) {
        // A null detail skips the ad stat but is still passed on to chainListener.
        if (resourceDetail != null) {
            MinigameStats.trackAdEvent(resourceDetail.primary, resourceDetail.packageName, resourceDetail.versionCode, resourceDetail.status, resourceDetail.secondary, resourceDetail.filePath, resourceDetail.mimeType, resourceDetail.checked, resourceDetail.extra, resourceDetail.md5);
        }
        if (chainListener != null) {
            chainListener.onConfigLoaded(resourceDetail);
        }
    }


    /**
     * Frees this activity's class so later launches can pick it as unused. Because the map is
     * keyed by class, any instance of that class clears the entry.
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityKeys.remove(activity.getClass());
        }
    }


    /**
     * 开始启动小游戏
     */
    public boolean launch(Context context, String schema) {

        // Only schemas starting with the two minigame prefixes are handled. An empty or any other
        // schema returns false without being parsed.
        if (!TextUtils.isEmpty(schema) && (schema.startsWith("uc://minigame") || schema.startsWith("uclink://minigame"))) {
            MiniGameInfo info = MiniGameUrlParser.parseLaunchUri(schema);
            // Rejects links lacking the id their mode needs, before any activity is chosen.
            if (!MiniGameUrlParser.isLaunchable(info)) {
                return false;
            }
            Class currentActivity = null;
            // First pass: reuse an activity whose recorded key shares the client id or the game id
            // with this link.
            Iterator<Map.Entry<Class, String>> iterator = activityKeys.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Class, String> entry = iterator.next();
                String key = entry.getValue();
                boolean sameGame = false;
                //有实例正在运行,复用clientId或者gameId相同的
                if (info != null) {
                    String[] keyArr = key.split("#");
                    // Keys that do not split into exactly two parts are skipped; this covers the
                    // empty key and ids that contain '#'.
                    if (keyArr != null && keyArr.length == 2) {
                        String clientId = info.clientId;
                        String gameId = info.gameId;
                        // A match on either half is enough. A "_" placeholder matches only an id
                        // that is literally "_".
                        if (keyArr[0].equals(clientId) || keyArr[1].equals(gameId)) {
                            sameGame = true;
                        }
                    }
                }
                if (sameGame) {
                    currentActivity = entry.getKey();
                    break;
                }
            }
            if (currentActivity == null) {
                //找一个没被使用
                for (Class act : ACTIVITIES) {
                    if (!activityKeys.containsKey(act)) {
                        currentActivity = act;
                        break;
                    }
                }
                //都在使用时轮流复用
                if (currentActivity == null) {
                    // Example: with all three busy and launchIndex at 4, ACTIVITIES[1] is taken
                    // over and launchIndex becomes 5. That activity's earlier key is overwritten
                    // below.
                    currentActivity = ACTIVITIES[launchIndex % 3];
                    launchIndex++;
                } else {
                    // A free pick also advances the counter, which shifts which class the next
                    // all-busy launch will replace.
                    launchIndex++;
                }
            }
            if (currentActivity != null) {
                try {
                    Intent intent = new Intent();
                    // The parsed info travels as the "info" extra, so MiniGameInfo must be a type
                    // that Intent extras accept.
                    intent.putExtra("info", info);
                    intent.putExtra("navitime", navTime);
                    intent.setClass(context, currentActivity);
                    context.startActivity(intent);
                    String key = buildKey(info);
                    // Recorded only after startActivity returns. If the start throws, activityKeys
                    // is left unchanged and launch returns false.
                    activityKeys.put(currentActivity, key);
                } catch (Exception e) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Takes effect from the next onConfigLoaded call; passing null stops the forwarding.
     */
    public void setChainListener(ConfigCallback l) {
        this.chainListener = l;
    }

    public void setListener(StatTracker l) {
        // Replaces the host tracker for all later callbacks; passing null leaves only local
        // reporting.
        this.listener = l;
    }

    public void setNavTime(long t) {
        // Affects only launches made after this call; activities already started keep the value
        // they received.
        this.navTime = t;
    }

    // The names the game window, presenters and ad manager call; each is the StatTracker event whose
    // body reports that action (click labels, "open" session event, scene/msg exception event, ad event).

    /** scene + msg exception event (logEventWithParams). */
    public void reportEvent(String scene, String msg, HashMap<String, String> params) {
        logEventWithParams(scene, msg, params);
    }

    /** An ad resource event (onConfigLoaded). */
    public void sendReport(ResourceDetail detail) {
        onConfigLoaded(detail);
    }

    public boolean showQuitRecommend(Context context, String title, String message, View.OnClickListener listener) {
        // title becomes showTipView's message argument and message becomes its style argument.
        // Returns false when no listener is set.
        return showTipView(context, title, message, listener);
    }

    /** refresh_click (logClick). */
    public void reportReload(String gameId, String entry) {
        logClick(gameId, entry);
    }

    /** more_click (logPageStart). */
    public void statMoreClick(String gameId, String entry) {
        logPageStart(gameId, entry);
    }

    /** close_click (logExpose). */
    public void statCloseClick(String gameId, String entry) {
        logExpose(gameId, entry);
    }

    /** cancel_click when the menu is put away (logShow). */
    public void reportMenuClose(String gameId, String entry) {
        logShow(gameId, entry);
    }

    /** New session + "open" event, loading page shown when in front (logEventSampled). */
    public void onGameStart(String gameId, String entry, boolean foreground) {
        logEventSampled(gameId, entry, foreground);
    }

    /** Container view once the page finished, else the loading page (logEventWithFlag). */
    public void onGameResume(String gameId, String entry, boolean pageFinished) {
        logEventWithFlag(gameId, entry, pageFinished);
    }

    /** share_click from the more menu, sharetype "menu" (logCustom). */
    public void reportOpen(String gameId, String entry) {
        logCustom(gameId, entry);
    }

    /** The about panel entry: passed to the host listener only (logEvent). */
    public void reportAbout(String gameId, String entry) {
        logEvent(gameId, entry);
    }

    /** A request of the game page: method, url, cross-domain flag (logAction). */
    public void reportRequest(String gameId, String entry, String method, String url, boolean crossDomain) {
        logAction(gameId, entry, method, url, crossDomain);
    }

    /** Game put in the background: its active time so far (logEventWithValue, "onGamePause"). */
    public void onGameStop(String gameId, long activeDuration, String entry, boolean pageFinished) {
        // The duration travels as text in the objectId slot, and pageFinished travels in the
        // skipBackstage slot.
        logEventWithValue(gameId, entry, String.valueOf(activeDuration), pageFinished);
    }

    /** play_time event with the active seconds (logError, "onGameActiveTime"). */
    public void reportActiveTime(String gameId, String entry, int activeSeconds, String bizId, String bizData, boolean isClosed) {
        // activeSeconds is placed in the "valid_time" param as it is; no unit conversion happens
        // on the way.
        logError(gameId, entry, activeSeconds, bizId, bizData, isClosed);
    }

    /** Container start event with the load time after a reload (logTiming). */
    public void reportLoadFinished(String gameId, String entry, long loadTime, boolean foreground, boolean fromCache, Map<String, String> stats) {
        logTiming(gameId, entry, loadTime, foreground, fromCache, stats);
    }

    /** Container start event with the load time of a first load (logDuration). */
    public void reportLoad(String gameId, String entry, long loadTime, boolean foreground, boolean fromCache, Map<String, String> stats) {
        // Same arguments as reportLoadFinished, but it goes through logDuration, which sends the
        // view stat first.
        logDuration(gameId, entry, loadTime, foreground, fromCache, stats);
    }

    /** End of the game page (logPageEnd). */
    public void onGameExit(String gameId, String entry) {
        logPageEnd(gameId, entry);
    }
}
