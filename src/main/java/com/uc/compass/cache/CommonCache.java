/*
 * Keeps MTop responses that were prefetched during preheat until a page asks for them.
 * onPreHeatMTopRequestSetup registers one task per key, holding the prefetch request data and
 * match rules. onPreHeadMTopRequestReceive stores the response on that task. getPreHeatMTop checks
 * whether a page request matches a task and, if it does, queues the page's callback. Once a
 * response and at least one callback are both present, every queued callback is posted the
 * response. The task is then marked consumed, the prefetch item is flagged as hit, and the task is
 * removed from the map.
 */
package com.uc.compass.cache;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.devtools.Devtools;
import com.uc.compass.devtools.ResourcesDevTools;
import com.uc.compass.export.module.IMTopService;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.preheat.DataPrefetch;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 预热导致的资源缓存
 */
public class CommonCache {

    /**
     * Holder idiom: the singleton is created the first time getInstance touches Holder.
     */
    private static final class Holder {
        private static final CommonCache INSTANCE = new CommonCache();
    }

    public static CommonCache getInstance() {
        return CommonCache.Holder.INSTANCE;
    }

    /**
     * Tasks keyed by MTop key. Entries are added once per key through putIfAbsent and removed when
     * consumed or by removePreHeatMTop.
     */
    private ConcurrentHashMap<String, MTopPrefetchTask> tasks = new ConcurrentHashMap<>();

    interface PrefetchTaskCallback {
        void onDataConsumed();
    }

    /**
     * Returns false when the cache has taken the callback and will answer it. Returns true when it
     * has not: no key, no task, a mismatch, or a task already consumed.
     */
    public boolean getPreHeatMTop(Map<String, Object> params, ICompassWebView view, IDataCallback callback) {
        try (TraceEvent traceEvent = TraceEvent.scoped("CommonCache.getPreHeatMTop")) {
            params.toString();
            Object data = params.get("data");

            String key = IMTopService.MTopHelper.getMTopKey(params);
            if (key == null) {
                return true;
            }
            MTopPrefetchTask task = tasks.get(key);
            if (task == null) {
                return true;
            }
            // Three cases. An empty match list accepts any data. A non-empty list compares only
            // the named fields. No match rules at all compares the whole data object.
            if (task.match != null && task.match.params != null) {
                if (task.match.params.isEmpty()) {
                    // addPendingAndTryCallback returns false once the task is consumed, so this
                    // method then returns true.
                    return !task.addPendingAndTryCallback(callback);
                }

                if (data instanceof Map) {
                    boolean dataNotMatch = false;
                    String notMatchedParam = null;
                    // Each named field is compared by hashCode. A field missing on both sides
                    // counts as a match; missing on one side only is a mismatch. Example: rules
                    // ["id"], page {id: 5}, prefetched {id: 5} matches; page {id: 6} stops at "id"
                    // and reports it to devtools.
                    for (String item : task.match.params) {
                        Map<String, Object> dataMap = (Map<String, Object>) data;
                        Object param1 = dataMap.get(item);
                        Object param2 = task.requestData != null ? task.requestData.get(item) : null;
                        boolean found = false;
                        if (param1 != null && param2 != null) {
                            found = param1.hashCode() == param2.hashCode();
                        } else {
                            found = param1 == null && param2 == null;
                        }

                        if (!found) {
                            dataNotMatch = true;
                            notMatchedParam = item;
                            break;
                        }
                    }
                    if (!dataNotMatch) {
                        return !task.addPendingAndTryCallback(callback);
                    } else if (Devtools.enableDevtoolsProtocol) {
                        ResourcesDevTools.getInstance().addParamMismatch(view, key, notMatchedParam + " param not matched");
                    }
                    return true;
                }
                // A request whose data is not a Map cannot be checked against named fields, so it
                // is not served from the cache.
                return true;
            }

            // Whole-data comparison by hashCode. A null on either side never matches.
            if (data != null && task.requestData != null && data.hashCode() == task.requestData.hashCode()) {
                return !task.addPendingAndTryCallback(callback);
            } else if (Devtools.enableDevtoolsProtocol) {
                ResourcesDevTools.getInstance().addParamMismatch(view, key, "data params not matched");
            }

            return true;
        }
    }

    /**
     * Keys with no task, including tasks already consumed and removed, are ignored.
     */
    public void onPreHeadMTopRequestReceive(String key, Serializable response) {
        if (key == null) {
            return;
        }
        MTopPrefetchTask task = tasks.get(key);
        if (task == null) {
            return;
        }
        task.onResponseReceived(response);
    }

    /**
     * Returns true only when a new task was registered. A null key or a key that already has a
     * task gives false.
     */
    public boolean onPreHeatMTopRequestSetup(Map<String, Object> params, DataPrefetch.PrefetchItem item) {
        try (TraceEvent traceEvent = TraceEvent.scoped("CommonCache.onPreHeatMTopRequestSetup")) {
            String key = item.getKey();
            if (key == null) {
                return false;
            }
            if (tasks.containsKey(key)) {
                return false;
            }

            // Only JSONObject data is kept as request data; anything else leaves it null. Null
            // request data can then match only by field rules where the page also lacks every
            // named field.
            Map<String, Object> matchData = params.get("data") != null && params.get("data") instanceof JSONObject
                                            ? (Map<String, Object>) params.get("data")
                                            : null;
            // Runs once the response has reached at least one waiting callback. It marks the
            // prefetch item as hit and frees the key so later lookups fall through.
            MTopPrefetchTask newTask = new MTopPrefetchTask(matchData, item.match, () -> {
                if (item != null) {
                    item.hit = true;
                }
                tasks.remove(key);
            });
            // putIfAbsent covers a concurrent setup that slips in between the containsKey check
            // and this insert.
            if (tasks.putIfAbsent(key, newTask) != null) {
                return false;
            }

            return true;
        }
    }

    public void removePreHeatMTop(String key) {
        if (key != null) {
            tasks.remove(key);
        }
    }

    /**
     * One prefetched request and its waiting callbacks. All state changes happen in synchronized
     * methods on the task.
     */
    static class MTopPrefetchTask {
        boolean consumed;

        Map<String, Object> requestData;
        Manifest.ParamsMatch match;

        PrefetchTaskCallback callback;

        Serializable response;
        Map<String, List<String>> responseHeaders;

        LinkedList<IDataCallback> pendingCallbacks;

        public MTopPrefetchTask(
                Map<String, Object> requestData, Manifest.ParamsMatch match, PrefetchTaskCallback callback) {
            this.requestData = requestData;
            this.match = match;

            response = null;
            pendingCallbacks = new LinkedList<>();

            this.callback = callback;
        }

        /**
         * Queues the callback. If the response has already arrived, it flushes right away.
         * Example: response stored first, then a page asks: the callback is queued and posted at
         * once, and the task becomes consumed.
         */
        public synchronized boolean addPendingAndTryCallback(IDataCallback callback) {
            try (TraceEvent traceEvent = TraceEvent.scoped("CommonCache.MTopPrefetchTask.addPendingAndTryCallback")) {
                if (consumed) {
                    return false;
                }
                pendingCallbacks.add(callback);
                if (response != null) {
                    notifyResponseReceived();
                }
                return true;
            }
        }

        /**
         * Each callback is posted through TaskRunner.postGlobal rather than called here, so
         * onSuccess runs later, outside this synchronized method.
         */
        public synchronized void notifyResponseReceived() {
            try (TraceEvent traceEvent = TraceEvent.scoped("CommonCache.MTopPrefetchTask.notifyResponseReceived")) {
                IMTopService.Response mTopResponse = new IMTopService.Response();
                mTopResponse.response = response;
                mTopResponse.additionalHeaders = responseHeaders;

                // The task is consumed only when someone was waiting. A response that arrives with
                // no waiters stays stored until getPreHeatMTop adds a callback.
                if (pendingCallbacks.size() > 0) {
                    for (IDataCallback callback : pendingCallbacks) {
                        TaskRunner.postGlobal(() -> callback.onSuccess(mTopResponse));
                    }

                    consumed = true;
                    if (callback != null) {
                        callback.onDataConsumed();
                    }
                }

                // Clearing prevents a later flush from delivering the same response twice.
                pendingCallbacks.clear();
            }
        }

        /**
         * Sets the x-compass-via header to "pars", plus "wait" when callbacks were already queued
         * before the response came. Example: a page asked first, so it gets ["pars", "wait"].
         */
        public synchronized void onResponseReceived(Serializable response) {
            responseHeaders = new HashMap<>();
            LinkedList<String> values = new LinkedList<>();
            values.add("pars");
            if (pendingCallbacks != null && !pendingCallbacks.isEmpty()) {
                values.add("wait");
            }
            responseHeaders.put("x-compass-via", values);

            this.response = response;
            notifyResponseReceived();
        }
    }

    private CommonCache() {
    }
}
