/*
 * Collects per-WebView debugging records: data request URLs, HTTP-matched resources, mtop requests
 * and parameter mismatches as JSON objects, plus each view's prefetch list. Every map is keyed by
 * the decimal string of the view's hashCode, so a view whose hashCode is 12345 uses key "12345" in
 * all five maps. The add methods create the list on first use through ensureList and append a
 * timestamped object; the getters return the stored list itself, and clearDataRequests drops a
 * view's entries from all five maps.
 */
package com.uc.compass.devtools;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.ResourceServiceUtils;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.preheat.DataPrefetch;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResourcesDevTools {
    /**
     * Guards the check-then-put in ensureList on platforms below API 24; no other code takes it.
     */
    private final Object lock = new Object();
    /**
     * Each value list is a CopyOnWriteArrayList created by ensureList, so appends from several
     * threads and iteration by readers need no extra locking.
     */
    private final ConcurrentHashMap<String, List<JSONObject>> httpMatchedUrls = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, List<JSONObject>> dataRequestUrls = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, List<JSONObject>> mtopRequests = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, List<JSONObject>> paramMisMatches = new ConcurrentHashMap<>();
    /**
     * Prefetch lists are stored as passed in by addPrefetchList, not built by ensureList.
     */
    private final ConcurrentHashMap<String, List<DataPrefetch.PrefetchItem>> prefetchLists = new ConcurrentHashMap<>();

    /**
     * Wraps a raw mtop payload under "data" with the current time in milliseconds as "t" and the
     * type "mtop".
     */
    private JSONObject buildMtopObject(JSONObject jSONObject) {
        JSONObject jSONObject2;
        try (TraceEvent scoped = TraceEvent.scoped("ResourcesDevTools.buildMtopObject")) {
            jSONObject2 = new JSONObject();
            jSONObject2.put("t", (Object) Long.valueOf(System.currentTimeMillis()));
            jSONObject2.put("data", (Object) new JSONObject(jSONObject));
            jSONObject2.put("type", (Object) "mtop");
        }
        return jSONObject2;
    }

    /**
     * Makes sure a list exists for the key without replacing one another thread added. Below API
     * 24 it does containsKey and put under the lock so two threads cannot each insert a fresh list
     * and lose records; from API 24 the atomic computeIfAbsent of ConcurrentHashMap does the same.
     */
    private <T> void ensureList(@NonNull ConcurrentHashMap<String, List<T>> concurrentHashMap, @NonNull String listKey) {
        if (Build.VERSION.SDK_INT < 24) {
            synchronized (this.lock) {
                if (!concurrentHashMap.containsKey(listKey)) {
                    concurrentHashMap.put(listKey, new CopyOnWriteArrayList<>());
                }
            }
            return;
        }
        concurrentHashMap.computeIfAbsent(listKey, new CopyOnWriteListFactory());
    }

    /**
     * Returns null when the view or the map is null, otherwise the view's list, or null if nothing
     * was recorded. The trace event is closed on every path, and a failure from the lookup is
     * rethrown after closing it, with any close failure added as suppressed.
     */
    private List<JSONObject> findRequestList(Map<String, List<JSONObject>> map, ICompassWebView iCompassWebView) {
        List<JSONObject> list;
        TraceEvent scoped = TraceEvent.scoped("ResourcesDevTools.mapGet");
        if (iCompassWebView != null) {
            if (map == null) {
                if (scoped != null) {
                    scoped.close();
                }
            } else {
                try {
                    list = map.get(String.valueOf(iCompassWebView.hashCode()));
                    if (scoped != null) {
                        scoped.close();
                    }
                    return list;
                } catch (Throwable th) {
                    try {
                        throw th;
                    } catch (Throwable th2) {
                        if (scoped == null) {
                            throw th2;
                        }
                        try {
                            scoped.close();
                            throw th2;
                        } catch (Throwable th3) {
                            th.addSuppressed(th3);
                            throw th2;
                        }
                    }
                }
            }
        } else if (scoped != null) {
            scoped.close();
        }
        return null;
    }

    public static ResourcesDevTools getInstance() {
        return Holder.INSTANCE;
    }

    public void addDataRequestUrl(ICompassWebView iCompassWebView, String requestUrl) {
        try (TraceEvent scoped = TraceEvent.scoped("ResourcesDevTools.addDataRequestUrl_".concat(String.valueOf(requestUrl)))) {
            // A null view or empty url records nothing; the trace event is still opened and
            // closed.
            if (iCompassWebView != null && !TextUtils.isEmpty(requestUrl)) {
                String valueOf = String.valueOf(iCompassWebView.hashCode());
                ensureList(this.dataRequestUrls, valueOf);
                List<JSONObject> list = this.dataRequestUrls.get(valueOf);
                // The null check covers a clearDataRequests on another thread removing the entry
                // between ensureList and get.
                if (list != null) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("url", (Object) requestUrl);
                    jSONObject.put("type", (Object) "sir");
                    jSONObject.put("t", (Object) Long.valueOf(System.currentTimeMillis()));
                    list.add(jSONObject);
                }
                String.format("addDataRequestUrl, webView: %s, url: %s", valueOf, requestUrl);
            }
        }
    }

    public void addHttpMatchedUrl(ICompassWebView iCompassWebView, String matchedUrl, String matchedResourceId, boolean forMainFrame, String resourceType) {
        // Passes a null bundle name and null headers, so the bundle name is then looked up from a
        // null header map.
        addHttpMatchedUrl(iCompassWebView, matchedUrl, matchedResourceId, forMainFrame, resourceType, null, null);
    }

    public void addMTopRequest(ICompassWebView iCompassWebView, JSONObject jSONObject) {
        try (TraceEvent scoped = TraceEvent.scoped("ResourcesDevTools.addMTopRequest")) {
            if (iCompassWebView != null && jSONObject != null) {
                String valueOf = String.valueOf(iCompassWebView.hashCode());
                ConcurrentHashMap<String, List<JSONObject>> concurrentHashMap = this.mtopRequests;
                ensureList(concurrentHashMap, valueOf);
                List<JSONObject> list = concurrentHashMap.get(valueOf);
                if (list != null) {
                    list.add(buildMtopObject(jSONObject));
                }
                String.format("addMTopRequest, webView: %s, data: %s", valueOf, jSONObject);
            }
        }
    }

    public void addParamMismatch(ICompassWebView iCompassWebView, String mismatchUrl, String mismatchMessage) {
        try (TraceEvent scoped = TraceEvent.scoped("ResourcesDevTools.addParamMismatch_".concat(String.valueOf(mismatchUrl)))) {
            // Mismatch records carry url, time and message but no "type" field; a null message is
            // stored as given.
            if (!TextUtils.isEmpty(mismatchUrl) && iCompassWebView != null) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("url", (Object) mismatchUrl);
                jSONObject.put("t", (Object) Long.valueOf(System.currentTimeMillis()));
                jSONObject.put("msg", (Object) mismatchMessage);
                String valueOf = String.valueOf(iCompassWebView.hashCode());
                ConcurrentHashMap<String, List<JSONObject>> concurrentHashMap = this.paramMisMatches;
                ensureList(concurrentHashMap, valueOf);
                List<JSONObject> list = concurrentHashMap.get(valueOf);
                if (list != null) {
                    list.add(jSONObject);
                }
            }
        }
    }

    /**
     * Stores the given list as the view's entry, replacing any earlier one instead of appending;
     * null or empty lists leave the previous entry untouched.
     */
    public void addPrefetchList(ICompassWebView iCompassWebView, List<DataPrefetch.PrefetchItem> list) {
        if (iCompassWebView == null || list == null || list.isEmpty()) {
            return;
        }
        String valueOf = String.valueOf(iCompassWebView.hashCode());
        this.prefetchLists.put(valueOf, list);
    }

    public void clearDataRequests(ICompassWebView iCompassWebView) {
        Objects.toString(iCompassWebView);
        if (iCompassWebView == null) {
            return;
        }
        // Removes the view's entry from all five maps, so later getters return null until new
        // records arrive.
        String valueOf = String.valueOf(iCompassWebView.hashCode());
        this.mtopRequests.remove(valueOf);
        this.dataRequestUrls.remove(valueOf);
        this.httpMatchedUrls.remove(valueOf);
        this.paramMisMatches.remove(valueOf);
        this.prefetchLists.remove(valueOf);
    }

    /**
     * Returns the live stored list, so later appends for this view show up in it.
     */
    public List<JSONObject> getDataRequests(ICompassWebView iCompassWebView) {
        return findRequestList(this.dataRequestUrls, iCompassWebView);
    }

    public List<JSONObject> getHttpMatched(ICompassWebView iCompassWebView) {
        return findRequestList(this.httpMatchedUrls, iCompassWebView);
    }

    public List<JSONObject> getMTopRequests(ICompassWebView iCompassWebView) {
        return findRequestList(this.mtopRequests, iCompassWebView);
    }

    public List<JSONObject> getParamMisMatches(ICompassWebView iCompassWebView) {
        return findRequestList(this.paramMisMatches, iCompassWebView);
    }

    public List<DataPrefetch.PrefetchItem> getPrefetchList(ICompassWebView iCompassWebView) {
        // Unlike the other getters this is a direct lookup with no trace event.
        if (iCompassWebView != null) {
            return this.prefetchLists.get(String.valueOf(iCompassWebView.hashCode()));
        }
        return null;
    }

    private ResourcesDevTools() {
    }

    /**
     * Builds an HTTP match record with url, resource id, main-frame flag, caller-given type, time,
     * bundle name and response headers. When no bundle name is given it is taken from the headers
     * through ResourceServiceUtils.getHeaderBundleName.
     */
    public void addHttpMatchedUrl(ICompassWebView iCompassWebView, String matchedUrl, String matchedResourceId, boolean forMainFrame, String resourceType, String matchedBundleName, Map<String, String> map) {
        // A null url becomes the text "null" in the trace name because String.valueOf is applied
        // first.
        try (TraceEvent scoped = TraceEvent.scoped("ResourcesDevTools.addHttpMatchedUrl_".concat(String.valueOf(matchedUrl)))) {
            if (iCompassWebView != null && !TextUtils.isEmpty(matchedUrl)) {
                String valueOf = String.valueOf(iCompassWebView.hashCode());
                ensureList(this.httpMatchedUrls, valueOf);
                List<JSONObject> list = this.httpMatchedUrls.get(valueOf);
                if (list != null) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("url", (Object) matchedUrl);
                    jSONObject.put("resourceId", (Object) matchedResourceId);
                    jSONObject.put("isForMainFrame", (Object) Boolean.valueOf(forMainFrame));
                    jSONObject.put("type", (Object) resourceType);
                    jSONObject.put("t", (Object) Long.valueOf(System.currentTimeMillis()));
                    if (TextUtils.isEmpty(matchedBundleName)) {
                        matchedBundleName = ResourceServiceUtils.getHeaderBundleName(map);
                    }
                    jSONObject.put("bundleName", (Object) matchedBundleName);
                    jSONObject.put("resHeaders", (Object) map);
                    list.add(jSONObject);
                }
                String.format("addHttpMatchedUrl, webView: %s, url: %s", valueOf, matchedUrl);
            }
        }
    }

    /**
     * Initialization-on-demand holder: its static field is set once, when getInstance first
     * touches the class.
     */
    private static final class Holder {
        private static final ResourcesDevTools INSTANCE = new ResourcesDevTools();
    }
}
