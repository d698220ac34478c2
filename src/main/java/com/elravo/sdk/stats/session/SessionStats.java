/*
 * Static helpers that turn ad request and ad product data into the flat JSONObjects that session
 * records store as steps or parameters. It also provides a key-joining helper and a choice between
 * the preload and get action names. Each builder starts from a new JSONObject and swallows
 * JSONException, so a failed put yields an object holding only the keys put before it. It also
 * declares logging entry points that take a request, a phase name such as those in
 * SessionRecord.PhaseName, and per-network details.
 */
package com.elravo.sdk.stats.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.AdnHandler;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.constant.AdCallerTypes;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话数据日志上报工具类
 */
public class SessionStats {

    /**
     * Copies entries in the map's iteration order. With org.json, putting a null value removes the
     * key instead of storing it, so entries with null values are absent from the result. Because
     * the try sits inside the loop, a failure on one entry skips only that entry.
     */
    @NonNull
    public static JSONObject mapToJson(@NonNull Map<String, String> map) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException ignored) {
            }
        }
        return json;
    }

    /**
     * Starts a step object with the request's slot key and the given category. Further fields can
     * be added to the returned object, and SessionRecord.addData adds the timestamps when the step
     * is recorded.
     */
    @NonNull
    public static JSONObject buildActionJson(@NonNull AdRequest adRequest, @NonNull String actionCategory) {
        JSONObject json = new JSONObject();
        try {
            json.put(SessionRecord.ParamKey.SLOT_KEY, adRequest.getSlotKey());
            json.put(SessionRecord.ParamKey.ACTION_CATEGORY, actionCategory);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * 以下划线拼接两个字符串
     */
    @NonNull
    public static String joinKey(@NonNull String from, @NonNull String contextId) {
        // For example, "ad" and "42" give "ad_42". Nothing is escaped, so the result cannot be
        // split back reliably if either part already contains an underscore.
        return from + "_" + contextId;
    }

    /**
     * Request type 2 maps to ad_preload; every other value, including unexpected ones, maps to
     * ad_get.
     */
    @NonNull
    public static String getActionName(@NonNull AdRequest adRequest) {
        return adRequest.getRequestType() == 2 ? SessionRecord.ActionName.AD_PRELOAD : SessionRecord.ActionName.AD_GET;
    }

    /**
     * Maps the product onto SessionRecord keys. The product's session id goes under pre_session_id
     * and its asset id under idea_id. A JSONException stops the remaining puts, so fields after
     * the failing one, such as currency and placement_id, would be missing.
     */
    @NonNull
    public static JSONObject buildAdJson(@NonNull AdProduct adProduct) {
        JSONObject json = new JSONObject();
        try {
            json.put(SessionRecord.ParamKey.SEARCH_ID, adProduct.getSearchId());
            json.put(SessionRecord.ParamKey.PRE_SESSION_ID, adProduct.getSessionId());
            json.put(SessionRecord.ParamKey.ADN_ID, adProduct.getAdnId());
            json.put(SessionRecord.ParamKey.IDEA_ID, adProduct.getAssetId());
            json.put(SessionRecord.ParamKey.ADN_NODE_TYPE, adProduct.getAdnNodeType());
            json.put(SessionRecord.ParamKey.PRIORITY, adProduct.getPriority());
            json.put(SessionRecord.ParamKey.PRICE, adProduct.getPrice());
            json.put(SessionRecord.ParamKey.CURRENCY, adProduct.getCurrency());
            json.put(SessionRecord.ParamKey.PLACEMENT_ID, adProduct.getPlacementId());
        } catch (JSONException ignored) {
        }
        return json;
    }

    public static void logRequestEvent(@NonNull AdRequest adRequest,
                                       @NonNull String phaseName,
                                       @AdCallerTypes.AiPickSupport int action,
                                       int status,
                                       int bidTimeout,
                                       @Nullable String rtaTypeStr,
                                       @Nullable JSONArray adnArray,
                                       int adnPickType) {
    }

    public static void logRequestEventDetailed(@NonNull AdRequest adRequest,
                                               @NonNull String phaseName,
                                               @AdCallerTypes.AiPickSupport int actionType,
                                               int status,
                                               int bidTimeout,
                                               @Nullable String rtaTypeStr,
                                               @Nullable JSONArray adnArray,
                                               int adnPickType,
                                               int costTime) {
    }

    public static void logConfigEvent(@NonNull AdRequest adRequest,
                                      @NonNull String phaseName,
                                      int actionType,
                                      int status,
                                      @NonNull List<AdnInfo> adnInfos,
                                      int cacheNum) {
    }

    public static void logConfigEventDetailed(@NonNull AdRequest adRequest,
                                              @NonNull String phaseName,
                                              int actionType,
                                              int status,
                                              @NonNull List<AdnInfo> adnInfos,
                                              int cacheNum,
                                              int costTime) {
    }

    public static void logSlotEvent(@NonNull AdRequest adRequest) {
    }

    public static void logAdnNodes(@NonNull AdRequest adRequest, @AdCallerTypes.AiPickSupport int actionType, @Nullable List<AdnHandler> adnNodes) {
    }

    public static void logAdnAdapters(@NonNull AdRequest adRequest, @AdCallerTypes.AiPickSupport int actionType, @Nullable List<AdnAdapter> adnAdapters) {
    }

    public static void logAdapterEvent(@NonNull AdRequest adRequest, @NonNull String phaseName, @NonNull String message, @NonNull AdnInfo adnInfo) {
    }

    public static void logAdnAdapterEvent(@NonNull AdRequest adRequest, @NonNull AdnAdapter adapter, @NonNull String phaseName, @NonNull String message) {
    }

    public static void logAdnAdapterPhase(@NonNull AdRequest adRequest, @NonNull String phaseName, @NonNull String message, @NonNull AdnAdapter adapter) {
    }

    public static void logServerConfigAdapters(@NonNull AdRequest adRequest, @NonNull String phaseName, @NonNull String message, @NonNull AdnInfo adnInfo, @AdCallerTypes.AiPickSupport int actionType, @Nullable List<AdnAdapter> adnAdapters) {
    }

    public static void logServerConfigAdaptersFlagged(@NonNull AdRequest adRequest, @NonNull String phaseName, @NonNull String title, @NonNull AdnInfo adnInfo, @AdCallerTypes.AiPickSupport int actionType, @Nullable List<AdnAdapter> adnAdapters, boolean useSdkAdn) {
    }

    public static void logServerConfigFlag(@NonNull AdRequest adRequest, @NonNull String phaseName, @NonNull String title, @NonNull AdnInfo adnInfo, boolean useNewFlow) {
    }

}
