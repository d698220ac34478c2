package com.elravo.sdk.stats.wa;

import android.util.Log;

import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.engine.AdRequest;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points for the SDK's business statistics: each call turns its arguments into one
 * event (an action plus string properties) and writes it to the stats log; merge/mergeJson copy the
 * keys of one JSON object into another.
 */
public class StatsReporter {

    private static final String TAG = "noah-stats";

    private StatsReporter() {
    }

    private static void emit(String action, Map<String, String> params) {
        Log.d(TAG, action + " " + params);
    }

    private static Map<String, String> params(AdRequest adRequest) {
        Map<String, String> params = new LinkedHashMap<>();
        if (adRequest != null) {
            params.put("slot_key", String.valueOf(adRequest.getSlotKey()));
        }
        return params;
    }

    /** Copies every key of source into target, overwriting keys both hold. */
    public static void merge(JSONObject target, JSONObject source) {
        if (target == null || source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                target.put(key, source.opt(key));
            } catch (JSONException e) {
                Log.w(TAG, "merge " + key, e);
            }
        }
    }

    public static void mergeJson(JSONObject target, JSONObject source) {
        merge(target, source);
    }

    public static void reportEvicted(int evictSceneType, int removeCount) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("evict_scene", String.valueOf(evictSceneType));
        params.put("remove_count", String.valueOf(removeCount));
        emit("cache_evicted", params);
    }

    public static void reportCache(String eventType, int cacheType, String pub, String appKey, String sessionId,
                                   JSONArray data, int cacheCount) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("event_type", eventType);
        params.put("cache_type", String.valueOf(cacheType));
        params.put("pub", pub);
        params.put("app_key", appKey);
        params.put("session_id", sessionId);
        params.put("cache_count", String.valueOf(cacheCount));
        params.put("data", data == null ? "" : data.toString());
        emit("cache_info", params);
    }

    public static void reportRealTimeConfig(AdContext adContext, int result, long cost) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("result", String.valueOf(result));
        params.put("cost", String.valueOf(cost));
        emit("realtime_config", params);
    }

    public static void statReuseCache(AdRequest adRequest, JSONArray adnsJson, JSONArray cachedAdsJson,
                                      Map<String, String> extraParams) {
        Map<String, String> params = params(adRequest);
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        params.put("adns", adnsJson == null ? "" : adnsJson.toString());
        params.put("cached_ads", cachedAdsJson == null ? "" : cachedAdsJson.toString());
        emit("reuse_cache", params);
    }

    public static void statReuseAdDestroy(AdRequest adRequest, boolean destroyed, boolean canReuse, boolean cached) {
        Map<String, String> params = params(adRequest);
        params.put("destroyed", destroyed ? "1" : "0");
        params.put("can_reuse", canReuse ? "1" : "0");
        params.put("cached", cached ? "1" : "0");
        emit("reuse_ad_destroy", params);
    }

    public static void statSubscribeSave(AdContext adContext, int succeeded) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("succeeded", String.valueOf(succeeded));
        emit("subscribe_save", params);
    }

    public static void statSubscribeDownload(AdContext adContext, String downloadUrl, long adspaceId, String adspaceIds) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("url", downloadUrl);
        params.put("adspace_id", String.valueOf(adspaceId));
        params.put("adspace_ids", adspaceIds);
        emit("subscribe_download", params);
    }

    public static void reportSelectReadyAd(AdRequest adRequest) {
        emit("select_ready_ad", params(adRequest));
    }
}
