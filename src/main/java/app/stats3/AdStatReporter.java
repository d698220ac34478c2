/*
 * Builds parameter maps and sends ad and container stats through the module that MiniProgramCore
 * returns from getModuleF. Every report starts from buildBaseParams, which stamps a fixed event
 * category and an entry. When a game is known, it also adds the game id and that game's session id
 * from sessionIds. Ad reports add the ad ids on top through buildAdParams, then add the ad type
 * and source. The spm value is resolved once when the class loads and is shared by all calls.
 */
package app.stats3;

import miniprogram.core.MiniProgramCore;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper for ad and container stat reporting.
 */
public class AdStatReporter {

    /**
     * Maps game id to session id; buildBaseParams adds session_id only when a non-empty entry
     * exists for the game.
     */
    public static final Map<String, String> sessionIds = new HashMap<>();

    /**
     * Resolved once in the static block below and reused by every report.
     */
    public static final String spma;
    static {
        String appSpm = null;
        // With no init params the value becomes empty, and a params map that lacks stat_spma
        // yields null; both cases fall through to the default below.
        if (MiniProgramCore.getInstance().getInitParams() == null) {
            appSpm = "";
        } else {
            appSpm = MiniProgramCore.getInstance().getInitParams().get("stat_spma");
        }
        // Empty or null selects the built-in default, so spma is never null or empty.
        spma = TextUtils.isEmpty(appSpm) ? "a2s0k" : appSpm;
    }


    /**
     * Builds the common params bag used by every ad report.
     */
    public static Map<String, String> buildAdParams(String gameId, String visualPage, String rewardId, String bannerId, String chapingId) {
        Map<String, String> map = buildBaseParams(gameId, visualPage);
        map.put("rewardid",  rewardId);
        map.put("bannerid",  bannerId);
        map.put("chapingid", chapingId);
        // rewardId and chapingId are each written under two keys, so both naming schemes carry the
        // same value; null ids are stored as null values.
        map.put("adid",      rewardId);
        map.put("placementId", chapingId);
        return map;
    }

    /**
     * Maps positionId codes to labels; for example, 5 gives "chaping", and any unlisted code such
     * as 3 gives an empty string.
     */
    private static String adTypeName(int type) {
        switch (type) {
            case 1: return "jili";
            case 2: return "banner";
            case 5: return "chaping";
            case 6: return "shanping";
            default: return "";
        }
    }

    // -----------------------------------------------------------------------
    // params + spm helpers
    // -----------------------------------------------------------------------

    public static Map<String, String> buildBaseParams(String gameId, String visualPage) {
        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", "miniprogram_qk");
        // An empty or null page becomes "default", so entry is always present.
        map.put("entry", TextUtils.isEmpty(visualPage) ? "default" : visualPage);
        // Without a game id, neither game_id nor session_id is added.
        if (!TextUtils.isEmpty(gameId)) {
            map.put("game_id", gameId);
            String sid = sessionIds.get(gameId);
            if (!TextUtils.isEmpty(sid)) {
                map.put("session_id", sid);
            }
        }
        return map;
    }

    // -----------------------------------------------------------------------
    // report helpers
    // -----------------------------------------------------------------------


    /** Reports the container exposure. */
    public static void reportEnvironmentLoaded(String gameId, String entry) {
        // The exposure report carries only the base params, with entry taken from the entry
        // argument.
        MiniProgramCore.getInstance().getModuleF().reportExposure(
                "page_miniprogram_container", spma, "container", buildBaseParams(gameId, entry));
    }

    // =======================================================================
    // timing
    // =======================================================================

    /** Reports the container's start time. */
    public static void reportContainerLoadedTime(String gameId, String entry, long cycle, boolean isCache, Map<String, String> extras) {
        Map<String, String> params = buildBaseParams(gameId, entry);
        // cycle is sent as its decimal string, so 1500 becomes "1500", and isCache is sent as
        // "true" or "false".
        params.put("load_time", String.valueOf(cycle));
        params.put("is_cache", String.valueOf(isCache));
        // Base keys are written first, so entries in extras overwrite them; for example, an extras
        // value for entry replaces the visual page. extras must be non-null because putAll is
        // called on it unconditionally.
        params.putAll(extras);
        MiniProgramCore.getInstance().getModuleF().reportResult(
                "page_miniprogram_container", 19999, spma, "container", "start", "time", "start", params);
    }


    // =======================================================================
    // 激励 / 插屏 / banner  ad event reports
    // =======================================================================
    public static void reportAdEvent(String gameId, String appName, int positionId, int positionType, String visualPage, String rewardId, String bannerId, boolean bagstate, String error, String placementId) {
        // positionType picks the report: 0 request, 1 display, 2 click, 3 close, 4 error; any
        // other value sends nothing. Each case builds its map the same way and passes placementId
        // into the chapingId slot, so the value lands under both chapingid and placementId.
        switch (positionType) {
            case 0:{
                Map<String, String> map = buildAdParams(gameId, visualPage, rewardId,  bannerId, placementId);
                String typeName = adTypeName(positionId);
                map.put("ad_type", typeName);
                map.put("ad_source", appName);
                MiniProgramCore.getInstance().getModuleF().reportResult("page_miniprogram_container", 19999, spma, "container", "ad", "request", "ad_request", map);
                break;
            }
            case 1:{
                Map<String, String> map = buildAdParams(gameId, visualPage, rewardId,  bannerId, placementId);
                String typeName = adTypeName(positionId);
                map.put("ad_type", typeName);
                map.put("ad_source", appName);
                // The display report goes through reportShareEvent instead of reportResult and
                // carries no numeric event code.
                MiniProgramCore.getInstance().getModuleF().reportShareEvent("page_miniprogram_container", spma, "container", "ad", "display",  "ad_display", map);
                break;
            }
            case 2:{
                Map<String, String> map = buildAdParams(gameId, visualPage, rewardId,  bannerId, placementId);
                String typeName = adTypeName(positionId);
                map.put("ad_type", typeName);
                map.put("ad_source", appName);
                // Click and close reports go through reportError with both trailing flags set to
                // false.
                MiniProgramCore.getInstance().getModuleF().reportError("page_miniprogram_container", spma, "container", "ad",  "click", "ad_click", map, false, false);
                break;
            }
            case 3:{
                Map<String, String> map = buildAdParams(gameId, visualPage, rewardId,  bannerId, placementId);
                String typeName = adTypeName(positionId);
                map.put("ad_type", typeName);
                map.put("ad_source", appName);
                // Only the close report carries bagstate, encoded as "1" or "0".
                map.put("bagstate",  bagstate ? "1" : "0");
                MiniProgramCore.getInstance().getModuleF().reportError("page_miniprogram_container", spma, "container", "ad",  "close", "ad_close", map, false, false);
                break;
            }
            case 4:{
                Map<String, String> map = buildAdParams(gameId, visualPage, rewardId,  bannerId, placementId);
                String typeName = adTypeName(positionId);
                map.put("ad_type", typeName);
                map.put("ad_source", appName);
                // Only the error report carries the error text, which may be null.
                map.put("error", error);
                MiniProgramCore.getInstance().getModuleF().reportResult("page_miniprogram_container", 19999, spma, "container", "ad",  "error", "ad_error", map);
                break;
            }
        }
    }

}
