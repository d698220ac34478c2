/*
 * Static lookup tables that link a WebView's hashCode, its numeric id, its frame id string and its
 * trace id, plus a state byte per hash. registerIds fills six of the maps at once, while putFrmId
 * and putState fill the id-to-frame-id and hash-to-state maps separately. As a result getFrmId can
 * return null for an id that was registered only through registerIds. Getters that return int
 * unbox the stored value, so they throw NullPointerException for unknown keys; callers can check
 * first with hasWebViewId, hasWebViewHash or hasFrmId.
 */
package com.alrivik.feature.searchweb.trace;

import com.alrivik.feature.searchweb.window.suggest.SgiLog;

import java.util.HashMap;
import java.util.Map;

public class WebViewTraceIds {

    private static Map<String, Integer> frmIdToWebViewId = new HashMap<>();

    private static Map<Integer, Integer> webViewHashToId = new HashMap<>();

    private static Map<Integer, Integer> webViewIdToHash = new HashMap<>();

    private static Map<String, Integer> traceIdToWebViewId = new HashMap<>();

    private static Map<Integer, String> webViewIdToTraceId = new HashMap<>();

    private static Map<Integer, String> webViewHashToTraceId = new HashMap<>();

    private static Map<Integer, String> webViewIdToFrmId = new HashMap<>();

    private static Map<Integer, Byte> webViewHashToState = new HashMap<>();

    public static boolean hasFrmId(String frmId) {
        return frmIdToWebViewId.containsKey(frmId);
    }

    public static boolean hasTraceIdByHash(int hash) {
        return webViewHashToTraceId.containsKey(hash);
    }

    /**
     * Linear scan of frmIdToWebViewId that returns the first frame id mapped to id, or "" when
     * none matches. If several frame ids share one web view id, HashMap iteration order decides
     * which one is returned.
     */
    public static String findFrmIdByWebViewId(int id) {
        for (String key : frmIdToWebViewId.keySet()) {
            Integer value = frmIdToWebViewId.get(key);
            if (id == value) {
                return key;
            }
        }
        return "";
    }

    /**
     * Throws NullPointerException for an id never registered; hasWebViewHash checks for it first.
     */
    public static int getWebViewHashById(int id) {
        return webViewIdToHash.get(id);
    }

    public static String getFrmId(int webViewId) {
        return webViewIdToFrmId.get(webViewId);
    }

    /**
     * Despite the name, this takes a hashCode and answers whether a web view id is registered for
     * it.
     */
    public static boolean hasWebViewId(int webViewHashCode) {
        return webViewHashToId.containsKey(webViewHashCode);
    }

    /**
     * Takes a web view id and answers whether a hashCode is registered for it.
     */
    public static boolean hasWebViewHash(int webViewId) {
        return webViewIdToHash.containsKey(webViewId);
    }

    public static String getTraceIdByHash(int hash) {
        return webViewHashToTraceId.get(hash);
    }

    public static String getTraceIdByWebViewId(int id) {
        return webViewIdToTraceId.get(id);
    }

    /**
     * Unboxes the stored value, so a frame id never registered throws NullPointerException.
     */
    public static int getWebViewIdByFrmId(String frmId) {
        return frmIdToWebViewId.get(frmId);
    }

    /**
     * Unboxes the stored value, so a hash never registered throws NullPointerException.
     */
    public static int getWebViewIdByHash(int hash) {
        return webViewHashToId.get(hash);
    }

    /**
     * Returns the raw state byte as decimal text, or "not_found" when no state was stored for the
     * hash.
     */
    public static String getStateValue(int hash) {
        if (!webViewHashToState.containsKey(hash)) return "not_found";
        return String.valueOf(webViewHashToState.get(hash));
    }

    /**
     * Groups stored state bytes into coarse labels: 2, 12 and 17 give "visible", 5 and 16 give
     * "hidden", 13 gives "detach", 18 gives "destroy" and any other value gives "other".
     */
    public static String describeState(int hash) {
        if (!webViewHashToState.containsKey(hash)) return "not_found";
        byte state = webViewHashToState.get(hash);
        switch (state) {
            case 12: {
                return "visible";
            }
            case 17: {
                return "visible";
            }
            case 18: {
                return "destroy";
            }
            case 5: {
                return "hidden";
            }
            case 2: {
                return "visible";
            }
            case 16: {
                return "hidden";
            }
            case 13: {
                return "detach";
            }
            default: {
                return "other";
            }
        }
    }

    /**
     * Registering again overwrites the entry for the same key in each map, but entries keyed by a
     * replaced old value stay. For example, registering id 3 with trace "b" after trace "a" leaves
     * traceIdToWebViewId mapping both "a" and "b" to 3.
     */
    public static void registerIds(String frmId, int webViewHashCode, String traceId, int webViewId) {
        SgiLog.log("putId() called with: frmId = [" + frmId + "], webViewHashCode = [" + webViewHashCode + "], traceId = [" + traceId + "], webViewId = [" + webViewId + "]");
        frmIdToWebViewId.put(frmId, webViewId);
        webViewHashToId.put(webViewHashCode, webViewId);
        webViewIdToHash.put(webViewId, webViewHashCode);
        traceIdToWebViewId.put(traceId, webViewId);
        webViewIdToTraceId.put(webViewId, traceId);
        webViewHashToTraceId.put(webViewHashCode, traceId);
    }

    /**
     * This is the map that getFrmId reads; registerIds never fills it.
     */
    public static void putFrmId(Integer webViewId, String frmId) {
        webViewIdToFrmId.put(webViewId, frmId);
    }

    public static void putState(int hash, byte state) {
        webViewHashToState.put(hash, state);
    }

}
