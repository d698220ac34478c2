/*
 * Builds string-keyed parameter maps for minigame container analytics and hands them to the
 * AppCore storage module as page views, exposures, clicks or custom events. Every tracking method
 * starts from createBaseParams. The ad path layers identifiers from createAdParams and a type name
 * from adTypeName on top of it. sessionIds maps a game to a session so that events for that game
 * can carry it. statSpma is resolved once at class load and accompanies every event.
 */
package app.minigame.stats;

import app.core.AppCore;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MinigameStats {
    
    /**
     * A missing init-params map, a missing key or an empty value all fall back to "newminigame";
     * any other value is used as given.
     */
    public static final String statSpma;
    static {
        String spma;
        if (AppCore.getInstance().getInitParams() == null) {
            spma = "";
        } else {
            spma = AppCore.getInstance().getInitParams().get("stat_spma");
        }
        statSpma = TextUtils.isEmpty(spma) ? "newminigame" : spma;
    }
    
    // gameId -> sessionId
    public static final Map<String, String> sessionIds = new HashMap<>();
    
    /**
     * rewardId is stored under three keys (rewardid, chapingid, adid), and null arguments are
     * stored as null values.
     */
    public static Map<String, String> createAdParams(
            String gameId, String sessionType, String rewardId, String bannerId, String placementId) {
        Map<String, String> params = createBaseParams(gameId, sessionType);
        params.put("rewardid", rewardId);
        params.put("bannerid", bannerId);
        params.put("chapingid", rewardId);
        params.put("adid", rewardId);
        params.put("placementId", placementId);
        return params;
    }
    
    /**
     * Only types 1, 2, 5 and 6 have names; any other value, such as 3, yields an empty ad_type
     * rather than dropping the key.
     */
    private static String adTypeName(int type) {
        switch (type) {
            case 1: 
                return "jili";
            case 2: 
                return "banner";
            case 5: 
                return "chaping";
            case 6: 
                return "shanping";
            default: 
                return "";
        }
    }

    /**
     * Returns a new map on each call so callers may add keys to it. Example: gameId "g1" with
     * sessionIds holding "g1" -> "s9" adds game_id g1 and session_id s9, while an empty gameId
     * omits both keys.
     */
    public static Map<String, String> createBaseParams(String gameId, String sessionType) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "newminigame");
        params.put("entry", TextUtils.isEmpty(sessionType) ? "default" : sessionType);

        if (!TextUtils.isEmpty(gameId)) {
            params.put("game_id", gameId);
            String sessionId = sessionIds.get(gameId);
            if (!TextUtils.isEmpty(sessionId)) {
                params.put("session_id", sessionId);
            }
        }
        return params;
    }

    // event: 0 request, 1 display, 2 click, 3 close, 4 error
    public static void trackAdEvent(String gameId, String source, int adType,
            int event, String sessionType, String rewardId, String bannerId,
            boolean isClose, String error, String placementId) {
        // Each branch builds the same ad map with ad_type and ad_source and differs only in its
        // extra keys and its tracker: request and error use trackCustomEvent, display uses
        // trackExposure, and click and close use trackClick. An event outside 0 to 4 sends
        // nothing.
        switch (event) {
            case 0:
            {
                Map<String, String> params = createAdParams(gameId, sessionType, rewardId, bannerId, placementId);
                String adType_ = adTypeName(adType);
                params.put("ad_type", adType_);
                params.put("ad_source", source);
                AppCore.getInstance()
                        .getStorageModule()
                        .trackCustomEvent("page_newminigame_container", 19999, statSpma, "container", "ad", "request", "ad_request", params);
            } break;
            case 1:
            {
                Map<String, String> params = createAdParams(gameId, sessionType, rewardId, bannerId, placementId);
                String adType_ = adTypeName(adType);
                params.put("ad_type", adType_);
                params.put("ad_source", source);
                AppCore.getInstance()
                        .getStorageModule()
                        .trackExposure("page_newminigame_container", statSpma, "container", "ad", "display", "ad_display", params);
            } break;
            case 2:
            {
                Map<String, String> params = createAdParams(gameId, sessionType, rewardId, bannerId, placementId);
                String adType_ = adTypeName(adType);
                params.put("ad_type", adType_);
                params.put("ad_source", source);
                AppCore.getInstance()
                        .getStorageModule()
                        .trackClick("page_newminigame_container", statSpma, "container", "ad", "click", "ad_click", params, false, false);
            } break;
            case 3:
            {
                Map<String, String> params = createAdParams(gameId, sessionType, rewardId, bannerId, placementId);
                String adType_ = adTypeName(adType);
                params.put("ad_type", adType_);
                params.put("ad_source", source);
                // Encoded as "1" or "0", not "true" or "false".
                params.put("bagstate", isClose ? "1" : "0");
                AppCore.getInstance()
                        .getStorageModule()
                        .trackClick("page_newminigame_container", statSpma, "container", "ad", "close", "ad_close", params, false, false);
            } break;
            case 4:
            {
                Map<String, String> params = createAdParams(gameId, sessionType, rewardId, bannerId, placementId);
                String adType_ = adTypeName(adType);
                params.put("ad_type", adType_);
                params.put("ad_source", source);
                // The error text is recorded only for event 4.
                params.put("error", error);
                AppCore.getInstance()
                        .getStorageModule()
                        .trackCustomEvent("page_newminigame_container", 19999, statSpma, "container", "ad", "error", "ad_error", params);
            } break;
        }
    }

    /**
     * Sends only the base parameters.
     */
    public static void trackContainerView(String gameId, String sessionType) {
        AppCore.getInstance()
                .getStorageModule()
                .trackPageView(
                        "page_newminigame_container",
                        statSpma,
                        "container",
                        createBaseParams(gameId, sessionType));
    }

    /**
     * Values are stringified, so 350 and true become "350" and "true". extra is merged last, so
     * its keys override any same-named base or timing keys, and it must not be null because
     * HashMap.putAll dereferences it.
     */
    public static void trackContainerStart(String gameId, String sessionType, long loadTime, boolean isCache, Map<String, String> extra) {
        Map<String, String> params = createBaseParams(gameId, sessionType);
        params.put("load_time", String.valueOf(loadTime));
        params.put("is_cache", String.valueOf(isCache));
        params.putAll(extra);
        AppCore.getInstance()
                .getStorageModule()
                .trackCustomEvent("page_newminigame_container", 19999, statSpma, "container", "start", "time", "start", params);
    }
    
}
