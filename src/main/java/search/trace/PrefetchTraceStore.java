/*
 * Keeps per-WebView prefetch details (size, MIME type and a prefetch flag) for monitoring reports.
 * Entries are stored under the WebView's hashCode. Reads and removal take a webViewId and convert
 * it to that hash through WebViewTraceIds, so all three operations depend on WebViewTraceIds
 * already linking id and hash. getPrefetchInfo turns the requested entries into JSON objects, and
 * removeEntries drops all of a WebView's entries at once.
 */
package search.trace;

import android.text.TextUtils;

import com.alrivik.feature.searchweb.trace.WebViewTraceIds;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 关联WebView【预取】信息，用于监控上报
 */
public class PrefetchTraceStore {
    public static final int DEFAULT_KEY = 0;
    /**
     * The outer key is the WebView hash and the inner key is the caller's cache id.
     */
    private static Map<Integer, Map<String, PrefetchInfo2>> cache = new HashMap<>();

    public static Map<String, JSONObject> getPrefetchInfo(int webViewId, List<String> cacheIds) {
        if (!WebViewTraceIds.hasWebViewHash(webViewId)) return new HashMap<>();
        int webViewHash = WebViewTraceIds.getWebViewHashById(webViewId);
        // An unknown WebView, a null or empty id list, or no cached entries all give an empty map.
        if (cacheIds == null || cacheIds.size() <= 0 || !cache.containsKey(webViewHash))
            return new HashMap<>();
        Map<String, PrefetchInfo2> webViewPrefetchCache = cache.get(webViewHash);
        Map<String, JSONObject> result = new HashMap<>();
        for (String key : cacheIds) {
            PrefetchInfo2 prefetchInfo = webViewPrefetchCache.get(key);
            // Requested ids without a stored entry are left out of the result.
            if (prefetchInfo == null) continue;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("size", prefetchInfo.size);
                jsonObject.put("type", prefetchInfo.type);
                jsonObject.put("prefetch", prefetchInfo.prefetch);
            } catch (JSONException e) {
            }
            result.put(key, jsonObject);
        }
        return result;
    }

    public static PrefetchInfo2 putPrefetchInfo(WebView webView, String key, String value, String mimeType, String prefetchValue) {
        if (webView == null) return null;
        int webViewHash = webView.hashCode();
        // The write is dropped and null returned when WebViewTraceIds has no id for this hash.
        if (!WebViewTraceIds.hasWebViewId(webViewHash)) return null;
        Map<String, PrefetchInfo2> webViewPrefetchCache = cache.containsKey(webViewHash) ?
                cache.get(webViewHash) : new HashMap<String, PrefetchInfo2>();
        if (!cache.containsKey(webViewHash)) {
            cache.put(webViewHash, webViewPrefetchCache);
        }
        PrefetchInfo2 prefetchInfo = new PrefetchInfo2();
        prefetchInfo.size = value;
        prefetchInfo.type = mimeType;
        // A null or empty prefetch value is stored as "0".
        if (TextUtils.isEmpty(prefetchValue)) {
            prefetchInfo.prefetch = "0";
        } else {
            prefetchInfo.prefetch = prefetchValue;
        }
        // Returns the entry previously stored under this key, or null if there was none.
        return webViewPrefetchCache.put(key, prefetchInfo);
    }

    public static Map<String, PrefetchInfo2> removeEntries(int webViewId) {
        if (WebViewTraceIds.hasWebViewHash(webViewId)){
            int webViewHash = WebViewTraceIds.getWebViewHashById(webViewId);
            return cache.remove(Integer.valueOf(webViewHash));
        }
        // An id with no known hash gives a fresh empty map. A known id with nothing cached gives
        // null from remove.
        return new HashMap<>();
    }

    public static class PrefetchInfo2 {
        String size;
        String type;
        String prefetch;

        @Override
        public String toString() {
            return "{" +
                    "\"size\":\"" + size + '\"' +
                    ",\"type\":\"" + type + '\"' +
                    ",\"prefetch\":\"" + prefetch + '\"' +
                    '}';
        }
    }
}
