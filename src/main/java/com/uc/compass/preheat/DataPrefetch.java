/*
 * Starts data prefetches for a page as soon as a DataPrefetch is built. The constructor copies the
 * templates into PrefetchItem objects, then prefetch() opens preconnections, compiles each item
 * against the referer, skips items that already have a still-valid early result, and dispatches
 * the rest. HTTP items go to the resource service or, when deep, to a network task; MTop items go
 * to an MTop request task. Work runs inline off the UI thread and is posted to the global runner
 * when on it. Items record their start time, cost and success on themselves, and the callbacks and
 * getPrefetchList read those values.
 */
package com.uc.compass.preheat;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.TimeUtil;
import com.uc.compass.base.Version;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.template.TemplateCompiler;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.ResourceServiceUtils;
import com.uc.compass.export.module.IMTopService;
import com.uc.compass.export.module.INetworkService;
import com.uc.compass.export.module.IPrefetchService;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.perf.PrefetchResource;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.service.ModuleServices;
import com.uc.compass.stat.PrefetchInfoStat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 数据预取信息
 */
public class DataPrefetch {
    /**
     * Used whenever bundleName is null, both when stamping items in prefetch and in getBundleName.
     */
    public static final String DEFAULT_BUNDLE_NAME = "CompassDefaultBundle";
    String referer;
    List<PrefetchItem> templateList;
    String bundleName;

    public DataPrefetch(String referer, List<PrefetchResource> templates) {
        this(referer, templates, DEFAULT_BUNDLE_NAME);
    }

    public DataPrefetch(String referer, List<PrefetchResource> templates, String bundleName) {
        try (TraceEvent trace = TraceEvent.scoped("DataPrefetch.construct")) {
            this.referer = referer;
            try (TraceEvent deepClone = TraceEvent.scoped("DataPrefetch.deepClone ")) {
                // Serializing and parsing back yields fresh PrefetchItem objects, so compile,
                // markStart and the callbacks change these copies and not the caller's
                // PrefetchResource instances; null templates leave the list null, which makes
                // prefetch do nothing.
                templateList = templates != null ? JSON.parseArray(JSON.toJSONString(templates), PrefetchItem.class) : null;
            }
            this.bundleName = bundleName;

            // Prefetching starts inside the constructor, so building the object already triggers
            // network work, and every field must be assigned before this call.
            prefetch();
        }
    }

    /**
     * Relies on templateList being non-null, which prefetch checks first. Only data-type items
     * with a URL get a preconnect, and nothing happens when no network service is registered.
     */
    private void addPreconnections() {
        try (TraceEvent trace = TraceEvent.scoped("DataPrefetch.addPreconnection")) {
            INetworkService networkService = ModuleServices.get(INetworkService.class);
            if (networkService == null) {
                return;
            }

            for (PrefetchItem prefetchItem : templateList) {
                if (prefetchItem != null && prefetchItem.isDataType() && prefetchItem.url != null) {
                    PreconnectTask2 preconnectTask2 = new PreconnectTask2(networkService, prefetchItem);
                    // The same thread rule recurs throughout this class: on the UI thread the task
                    // is posted to the global runner, and elsewhere it runs on the current thread.
                    if (TaskRunner.isRunningInUIThread()) {
                        TaskRunner.postGlobal(preconnectTask2);
                    } else {
                        preconnectTask2.run();
                    }
                }
            }
        }
    }

    /**
     * Dispatches one item. Data-type items get merged headers and go either to a deep network task
     * or to the resource service; MTop items go to fetchMtop with a copy of their data. The
     * optional callback hears the outcome.
     */
    private static void fetch(PrefetchItem prefetchItem, IDataCallback callback) {
        if (prefetchItem == null) {
            return;
        }

        if (prefetchItem.isDataType()) {
            try (TraceEvent trace = TraceEvent.scoped("DataPrefetch.fetch isDataType")) {
                final IDataCallback dataCallback = callback;

                HashMap<String, String> headers = new HashMap<>();
                // The origin header goes in first, so the item's own headers, added after it,
                // override it on a clash; checkHeaders then sees the merged map.
                PrefetchHelper.setOriginHeader(prefetchItem.referer, prefetchItem.url, headers);

                if (prefetchItem.headers != null) {
                    headers.putAll(prefetchItem.headers);
                }
                PrefetchHelper.checkHeaders(headers);

                String method = prefetchItem.method;

                // Deep items go to NetworkPrefetchTask and return early, so they skip the resource
                // service and the MTop branch, and the callback is not passed on. When deep
                // prefetch is disabled, clearing deep downgrades the item to a normal fetch.
                if (prefetchItem.deep) {
                    if (PrefetchHelper.isDeepDataPrefetchEnabled()) {
                        Objects.toString(prefetchItem);
                        NetworkPrefetchTask networkPrefetchTask = new NetworkPrefetchTask(prefetchItem, headers);
                        if (TaskRunner.isRunningInUIThread()) {
                            TaskRunner.postGlobal(networkPrefetchTask);
                        } else {
                            networkPrefetchTask.run();
                        }
                        return;
                    } else {
                        prefetchItem.deep = false;
                    }
                }

                final PrefetchItem prefetch = prefetchItem;
                // The int-code callbacks and the String failure callback record the result on the
                // item and pass it on; the Object success variant does nothing.
                IDataCallback<Object> fetchCallback = new IDataCallback<Object>() {
                    @Override
                    public void onFail(String error) {
                        prefetch.msg = error;
                        prefetch.success = false;
                        if (dataCallback != null) {
                            dataCallback.onFail(error);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onFail(int urlCode, int errorCode) {
                        prefetch.msg = String.valueOf(errorCode);
                        prefetch.success = false;
                        if (dataCallback != null) {
                            dataCallback.onFail(urlCode, errorCode);
                        }
                    }

                    @Override
                    public void onSuccess(int code) {
                        //在任务的开始时间基础上计算 T0
                        prefetch.markT0();
                        prefetch.success = true;
                        if (dataCallback != null) {
                            dataCallback.onSuccess(code);
                        }
                    }
                };

                IResourceService resourceService = ModuleServices.get(IResourceService.class);
                if (resourceService != null) {
                    PrefetchResourceTask prefetchTask = new PrefetchResourceTask(prefetchItem, headers, resourceService, method, fetchCallback);
                    // markStart runs before the task so that markT0 in onSuccess measures from
                    // this moment; it also makes isStarted true for getPrefetchList.
                    prefetch.markStart();
                    if (TaskRunner.isRunningInUIThread()) {
                        TaskRunner.postGlobal(prefetchTask);
                    } else {
                        prefetchTask.run();
                    }
                } else {
                    // With no resource service, the failure goes to the String callback, which
                    // marks the item failed and notifies the caller's callback.
                    fetchCallback.onFail("prefetch service not found");
                    ResourceServiceUtils.onServiceNotFound("DataPrefetch");
                }
            }
        }

        // This is a separate check, not an else, and it is reached after the data branch unless
        // the deep path returned.
        if (prefetchItem.isMTopType()) {
            try (TraceEvent trace = TraceEvent.scoped("DataPrefetch.fetch isMTopType")) {
                Map<String, Object> data = new HashMap<>();
                final PrefetchItem prefetch = prefetchItem;
                // Copying into a new map keeps changes to the passed map away from prefetch.data;
                // a null data field gives an empty map.
                if (prefetch.data != null) {
                    data.putAll(prefetch.data);
                }

                fetchMtop(data, prefetchItem, callback);
            }
        }
    }

    /**
     * Runs one MTop request. On success the item gets t0 and success, the caller gets
     * onSuccess(null) without the response, and the response goes to MTopResponseTask on the
     * global runner together with a TimeUtil.Time captured before the request was built.
     */
    private static void fetchMtop(Map<String, Object> data, PrefetchItem prefetchItem, final IDataCallback callback) {
        try (TraceEvent trace = TraceEvent.scoped("DataPrefetch.fetchMtopRequest  data:" + data.toString())) {
            TimeUtil.Time mtopPreTime = new TimeUtil.Time();
            final PrefetchItem prefetch = prefetchItem;
            final IDataCallback dataCallback = callback;
            MTopRequestTask mTopRequestTask = new MTopRequestTask(data, prefetch, new IDataCallback<IMTopService.Response>() {
                @Override
                public void onSuccess(IMTopService.Response response) {
                    prefetch.markT0();
                    prefetch.success = true;
                    if (dataCallback != null) {
                        dataCallback.onSuccess(null);
                    }

                    TaskRunner.postGlobal(new MTopResponseTask(mtopPreTime, prefetch, response));
                }

                @Override
                public void onFail(String error) {
                    prefetch.msg = error;
                    prefetch.success = false;
                    if (dataCallback != null) {
                        dataCallback.onFail(error);
                    }
                }
            });

            if (TaskRunner.isRunningInUIThread()) {
                TaskRunner.postGlobal(mTopRequestTask);
            } else {
                mTopRequestTask.run();
            }
        }
    }

    /**
     * Runs once, from the constructor. The early-result lookup happens after compile and uses the
     * item's url or key as they stand at that point.
     */
    private void prefetch() {
        try (TraceEvent trace = TraceEvent.scoped("DataPrefetch.prefetch")) {
            if (templateList == null) {
                return;
            }
            addPreconnections();
            String bundleName = this.bundleName != null ? this.bundleName : DEFAULT_BUNDLE_NAME;
            TemplateCompiler templateCompiler = new TemplateCompiler(referer);
            for (int i = 0; i < templateList.size(); i++) {
                PrefetchItem prefetchItem = templateList.get(i);
                if (prefetchItem == null) {
                    continue;
                }
                try (TraceEvent preprocessing = TraceEvent.scoped(
                        "DataPrefetch" + ".preprocessing")) {
                    // tpre is set before compiling, so preTime() covers compile, the lookup and
                    // header preparation up to markStart.
                    prefetchItem.markPreStart();
                    templateCompiler.compile(prefetchItem);
                    // 已有仍然有效的提前预拉取结果时跳过
                    PrefetchItem early = null;
                    // With the early-prefetch setting on, an existing result for the same URL
                    // (HTTP) or key (MTop) skips this item unless needsRefetch finds it outdated
                    // or too old.
                    if (Settings.getInstance().getBoolean("cms_compass_enable_early_prefetch")) {
                        if (prefetchItem.isDataType()) {
                            early = DataPrefetchManager.getInstance().getHttpPrefetch(prefetchItem.url);
                        } else if (prefetchItem.isMTopType()) {
                            early = DataPrefetchManager.getInstance().getPrefetchItem(prefetchItem.getKey());
                        }
                        if (early != null && !needsRefetch(prefetchItem, early)) {
                            continue;
                        }
                    }

                    // Referer and bundle name are stamped only on items that are actually fetched;
                    // skipped items keep whatever values they had.
                    prefetchItem.referer = referer;
                    prefetchItem.bundleName = bundleName;
                    fetch(prefetchItem, null);

                    long preTime = prefetchItem.preTime();
                    // preTime is -1 unless both tpre and t are set. Here t is set by markStart on
                    // the resource-service path, so an item whose start time is still unset
                    // records no cost.
                    if (preTime > 0) {
                        String.format("preprocess, cost=%s, key=%s", preTime, prefetchItem.getKey());
                        PrefetchInfoStat.getInstance().recordPreprocessingCost(preTime);
                    }
                }
            }
        }
    }

    /**
     * An item is refetched when the new version is newer than the old one, or when the old result
     * is older than the shorter of the two maxAge values; each maxAge defaults to 300000 ms (five
     * minutes) when not positive and is capped there. Example: now.maxAge 0 gives 300000 and
     * old.maxAge 60000 gives a minimum of 60000; an old result started 90000 ms ago has rt 90000 >
     * 60000, so it is refetched.
     */
    private boolean needsRefetch(@NonNull PrefetchItem now, @NonNull PrefetchItem old) {
        boolean refetch = false;
        String version = now.version;
        String oldVersion = old.version;
        // Both versions must be non-empty; otherwise the version test is skipped and only age
        // decides.
        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(old.version)) {
            if (Version.compare(now.version, old.version) > 0) {
                refetch = true;
            }
        }

        // old.t is the old item's markStart time; an old item that never started has t 0, so rt is
        // huge and the item is refetched.
        long rt = System.currentTimeMillis() - old.t;
        long maxAge = now.maxAge <= 0 ? 5 * 60 * 1000L : now.maxAge;
        long maxAgeOld = old.maxAge <= 0 ? 5 * 60 * 1000L : old.maxAge;
        maxAge = Math.min(maxAge, maxAgeOld);
        maxAge = maxAge > 5 * 60 * 1000L ? 5 * 60 * 1000L : maxAge;
        if (rt > maxAge) {
            refetch = true;
        }

        if (!refetch) {
            Log.w("DataPrefetch", "prefetched item still valid, url=" + old.url);
        }

        return refetch;
    }

    /**
     * Fetches the item, then registers it with DataPrefetchManager under its own referer. When the
     * task was posted to the global runner, the registration may happen before the fetch has run.
     */
    public static void fetchThenRecord(PrefetchItem prefetchItem, IDataCallback callback) {
        if (prefetchItem == null) {
            return;
        }

        fetch(prefetchItem, callback);
        DataPrefetchManager.getInstance().addDataPrefetch(prefetchItem.referer, Arrays.asList(prefetchItem));
    }

    public String getBundleName() {
        return bundleName != null ? bundleName : DEFAULT_BUNDLE_NAME;
    }

    /**
     * Returns a new list of the items whose markStart has run (t > 0), skipping nulls; the list is
     * empty when there are no templates.
     */
    public List<PrefetchItem> getPrefetchList() {
        List<PrefetchItem> list = new ArrayList<PrefetchItem>();
        if (templateList == null) {
            return list;
        }

        for (int i = 0; i < templateList.size(); i++) {
            PrefetchItem prefetchItem = templateList.get(i);
            if (prefetchItem != null && prefetchItem.isStarted()) {
                list.add(prefetchItem);
            }
        }

        return list;
    }

    public String getReferer() {
        return referer;
    }

    /**
     * Returns the internal list itself, including unstarted items and null entries; it is null
     * when no templates were given.
     */
    public List<PrefetchItem> getTemplateList() {
        return templateList;
    }

    /**
     * PrefetchItem
     */
    public static class PrefetchItem extends PrefetchResource {
        @JSONField(name = "fetchUrl")
        public String fetchUrl;
        @JSONField(name = "originUrl")
        public String originUrl;
        /**
         * Wall-clock millis set by markStart; 0 means the item has not started.
         */
        @JSONField(name = "t")
        public long t; // 预拉取开始时间
        /**
         * Set by markT0 on success to the current time minus t, so it is meaningful only after
         * markStart.
         */
        @JSONField(name = "t0")
        public long t0; // 预拉取耗时
        @JSONField(name = "resHeaders")
        public Map<String, String> resHeaders;
        public String msg;
        public boolean hit;
        public boolean success; //是否成功

        @JSONField(serialize = false)
        protected Uri uri;

        /**
         * Set by markPreStart before compiling; together with t it gives preTime.
         */
        public long tpre;

        /**
         * 获取 key
         */
        @JSONField(serialize = false)
        public String getKey() {
            // Data items are keyed by url, MTop items by a key built from their data, and any
            // other type falls back to url.
            return isDataType() ? url : (isMTopType() ? IMTopService.MTopHelper.getMTopKey(data) : url);
        }

        public void markHit(String fetchUrl) {
            markHit(fetchUrl, null);
        }

        /**
         * Marks the item as served; the one-argument form passes null and so clears any earlier
         * response headers.
         */
        public void markHit(String fetchUrl, Map<String, String> headers) {
            hit = true;
            this.fetchUrl = fetchUrl;
            resHeaders = headers;
        }

        public void setResponseHeaders(Map<String, String> headers) {
            resHeaders = headers;
        }

        public boolean isStarted() {
            return t > 0;
        }

        public void markStart() {
            t = System.currentTimeMillis();
        }

        public void markPreStart() {
            tpre = System.currentTimeMillis();
        }

        /**
         * Example: markStart at 1000 and success at 1450 give t0 = 450; if markStart never ran, t
         * is 0 and t0 is the raw current time.
         */
        public void markT0() {
            t0 = System.currentTimeMillis() - t;
        }

        /**
         * Example: markPreStart at 1000 and markStart at 1030 give 30; the result is -1 when
         * either mark is missing.
         */
        public long preTime() {
            if (t > 0 && tpre > 0) {
                return t - tpre;
            } else {
                return -1;
            }
        }

        public boolean isDataMatch(String req, ValueCallback<Object> callback) {
            if (!isDataType()) {
                return false;
            }

            if (TextUtils.equals(url, req)) {
                return true;
            }

            // Without a match rule only the exact comparison counts, and an empty request never
            // matches.
            if (match == null || TextUtils.isEmpty(req)) {
                return false;
            }

            if (uri == null) {
                uri = Uri.parse(url);
            }

            Uri reqUri = Uri.parse(req);
            if (TextUtils.equals(uri.getHost(), reqUri.getHost())
                    && TextUtils.equals(uri.getPath(), reqUri.getPath())) {
                List<String> paramList = match.params;
                // A null parameter list rejects the request, while an empty list accepts any
                // request with the same host and path.
                if (paramList == null) {
                    return false;
                }

                if (paramList.isEmpty()) {
                    return true;
                }

                String key;
                String prefetchUrlParam;
                String resUrlParam;
                for (String param : match.params) {
                    key = param;
                    prefetchUrlParam = uri.getQueryParameter(key);
                    resUrlParam = reqUri.getQueryParameter(key);
                    String.format("key=%s, prefetchUrlParam=%s, resUrlParam=%s", key, prefetchUrlParam, resUrlParam);
                    if (!TextUtils.equals(prefetchUrlParam, resUrlParam)) {
                        if (callback != null) {
                            Map<String, String> value = new HashMap<>();
                            value.put("key", key);
                            value.put("value", prefetchUrlParam);
                            value.put("expectValue", resUrlParam);
                            callback.onReceiveValue(value);
                        }
                        return false;
                    }
                }
                return true;
            }

            return false;
        }
    }

    /**
     * Mutable holder for a prefetch request's url, referer, headers, JSON body and bundle name,
     * exposed through IPrefetchService.IRequest; the setters replace the stored references.
     */
    static class PrefetchRequest implements IPrefetchService.IRequest {
        private String url;
        private String referer;
        private Map<String, String> headers;
        private JSONObject body;
        private String bundleName;

        PrefetchRequest(String url, String referer, Map<String, String> headers, JSONObject body, String bundleName) {
            this.url = url;
            this.referer = referer;
            this.headers = headers;
            this.body = body;
            this.bundleName = bundleName;
        }

        @Override
        public JSONObject getBody() {
            return body;
        }

        @Override
        public String getBundleName() {
            return bundleName;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public String getReferer() {
            return referer;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void setBody(JSONObject body) {
            this.body = body;
        }

        @Override
        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        @Override
        public void setReferer(String referer) {
            this.referer = referer;
        }

        @Override
        public void setUrl(String url) {
            this.url = url;
        }
    }
}
