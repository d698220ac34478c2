/*
 * Drives webview preheating for pages described by an optional Manifest. When an app starts or a
 * URL is about to load, it precaches the main document and sub-resources, preconnects, and
 * prefetches main-frame and data requests; when a page finishes, it prefetches that page's data,
 * bundles and resources. App-start notifications go through handleAppStart, and load notifications
 * go through doBeforeLoadUrl on a posted task, and both lead into preheatIfNeeded. That method
 * builds an optional main-frame network prefetch and either posts it at once or hands it as a
 * fallback to the main-resource precache, which stores hits through storePrecacheResources.
 * preheatPending, lastPreheatInfo and lastPreheatUrl are shared state that suppress repeated
 * preheats, and lastAppStartUrl suppresses repeated app-start notifications.
 */
package com.uc.compass.preheat;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.Version;
import com.uc.compass.base.task.CommonTask;
import com.uc.compass.base.task.TaskQueue;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.template.TemplateCompiler;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.WebResourceResponseAdapter;
import com.uc.compass.export.extension.precache.PrecacheController;
import com.uc.compass.export.module.INetworkService;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.module.IUrlHandler;
import com.uc.compass.export.perf.Boost;
import com.uc.compass.export.perf.PrefetchResource;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.CompassPageUtil;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.service.ModuleServices;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.extension.StorageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * preheat processor
 * for webview
 */
public class PreheatHandler {
    /**
     * May be null; every path null-checks it and then falls back to the passed bundle name and
     * skips manifest-driven preheat info, preconnect and precache config.
     */
    private final Manifest manifest;
    /**
     * Holds the "Ver" response header of the last main resource written by storePrecacheResources,
     * or null when that header was absent.
     */
    String precachedMainResourceVersion;
    /**
     * Written by handleAppStart on every app-start path, even when preheating is disabled by
     * settings, so notifyOnAppStart can drop a repeat of the same URL.
     */
    private String lastAppStartUrl = null;

    /**
     * Kept with lastPreheatUrl as the key of the last completed preheat; preheatIfNeeded compares
     * the PreheatInfo by reference, not with equals.
     */
    private Manifest.PreheatInfo lastPreheatInfo;
    private String lastPreheatUrl;

    /**
     * Set at the end of preheatIfNeeded; while true, a call matching lastPreheatInfo (or, for null
     * info, lastPreheatUrl) returns early.
     */
    private AtomicBoolean preheatPending = new AtomicBoolean(false);

    public PreheatHandler(Manifest manifest) {
        this.manifest = manifest;
    }

    public String getPrecachedMainResourceVersion() {
        return precachedMainResourceVersion;
    }

    @Deprecated
    public void notifyBeforeAppStart(String mainUrl) {
        // Passes a null bundle, so preheatIfNeeded falls back to the manifest's bundle name.
        notifyBeforeAppStart(null, mainUrl);
    }

    public void notifyBeforeLoadUrl(String url) {
        if (!HttpUtil.isHttpScheme(url)) {
            return;
        }
        // The trace covers only the posting; the manifest lookup and preheat run later in
        // doBeforeLoadUrl on a TaskRunner task.
        try (final TraceEvent event = TraceEvent.scoped("PreheatHandler.beforeLoadUrl url=" + url)) {
            TaskRunner.postTask(() -> doBeforeLoadUrl(url));
        }
    }

    public void notifyOnAppStart(String mainUrl) {
        if (!HttpUtil.isHttpScheme(mainUrl)) {
            return;
        }
        // Because handleAppStart records every started URL, a notifyBeforeAppStart for a URL makes
        // a later notifyOnAppStart for that same URL a no-op.
        if (mainUrl.equals(lastAppStartUrl)) {
            return;
        }
        handleAppStart(null, mainUrl, null);
    }

    public void notifyOnPageFinished(String url) {
        if (CommonUtil.isBlankUrl(url)) {
            return;
        }
        try (final TraceEvent event = TraceEvent.scoped("PreheatHandler.onPageFinished url=" + url)) {
            if (manifest == null) {
                return;
            }
            // Looked up with the finished URL exactly as given, without the initial-page rewrite
            // that handleAppStart applies.
            Manifest.PreheatInfo preheatInfo = manifest.getPreheatInfo(url);
            if (preheatInfo == null) {
                return;
            }
            // Only the data templates meant for page finish are taken; an empty filter result
            // schedules nothing.
            if ((preheatInfo.prefetchDataTemplates != null)) {
                List<PrefetchResource> prefetchDataResources = preheatInfo.filterDataPrefetchOnPageFinish();
                if (prefetchDataResources != null && !prefetchDataResources.isEmpty()) {
                    DataPrefetchRunnable dataPrefetchRunnable = new DataPrefetchRunnable(url, prefetchDataResources, manifest.name);
                    new CommonTask(dataPrefetchRunnable.getName(), dataPrefetchRunnable).schedule();
                }
            }

            // Bundles and plain resources are posted as two separate tasks; entries here are
            // fetched by bundle name through the resource service, and the later list is fetched
            // by URL over the network.
            List<PrefetchResource> priorityBundles = preheatInfo.prefetchBundles;
            if (priorityBundles != null) {
                TaskRunner.postTask(() -> {
                    try (final TraceEvent ignored = TraceEvent.scoped("PreheatHandler.Resources prefetch")) {
                        int size = priorityBundles.size();
                        for (int index = 0; index < size; index++) {
                            // The lambda captures the manifest's list itself, so entries are read
                            // when the task runs, not when it was posted.
                            prefetchResource(priorityBundles.get(index), true);
                        }
                    }
                });
            }

            List<PrefetchResource> resources = preheatInfo.prefetchResources;
            if (resources != null) {
                TaskRunner.postTask(() -> {
                    try (final TraceEvent ignored = TraceEvent.scoped("PreheatHandler.Resources prefetch")) {
                        int size = resources.size();
                        for (int index = 0; index < size; index++) {
                            prefetchResource(resources.get(index), false);
                        }
                    }
                });
            }
        }
    }

    public void notifyOnPageStarted(String url) {
    }

    private void handleAppStart(String bundle, String url, Boost.IBoostParams boostParams) {
        try (final TraceEvent event = TraceEvent.scoped("PreheatHandler.onAppStart url=" + url)) {
            // Recorded before the settings check, so a repeat URL is still deduplicated while the
            // feature is off.
            lastAppStartUrl = url;
            if (!Settings.getInstance().getBoolean("cms_compass_preheat_optimize_enable")) {
                return;
            }
            // Without a manifest there is no page info or preheat info, but precache of the main
            // URL and the boost main-frame prefetch can still run.
            if (manifest == null) {
                preheatIfNeeded(bundle, url, null, boostParams);
                return;
            }
            LoadUrlParams loadUrlParams = new LoadUrlParams(url);
            // url处理
            CompassPageInfo pageInfo = CompassPageUtil.queryPageInfo(manifest, loadUrlParams);
            // When the page is known, the URL is replaced by its initial page URL before the
            // preheat info lookup, so both the lookup and the precache use the rewritten URL.
            if (pageInfo != null) {
                url = pageInfo.getInitialPageUrl(loadUrlParams, manifest.name);
            }
            preheatIfNeeded(bundle, url, manifest.getPreheatInfo(url), boostParams);
        }
    }

    private void doBeforeLoadUrl(String url) {
        try (final TraceEvent event = TraceEvent.scoped("PreheatHandler.beforeLoadUrl url=" + url)) {
            // preheatIfNeeded runs even when no preheat info exists so that main-resource precache
            // and preconnect still happen; only the page-start prefetch and image predecode below
            // need the info.
            Manifest.PreheatInfo preheatInfo = this.manifest != null ? this.manifest.getPreheatInfo(url) : null;
            preheatIfNeeded(null, url, preheatInfo, null);
            if (preheatInfo == null) {
                Log.w("PreheatHandler", "[trace] doPreheatIfNeed, preheatInfo null, url=" + url);
                return;
            }
            // Page-start resources always go through the network prefetch path, never the bundle
            // path.
            List<PrefetchResource> prefetchResources = preheatInfo.prefetchResourcesOnPageStart;
            if (prefetchResources != null) {
                TaskRunner.postTask(() -> {
                    try (final TraceEvent ignored = TraceEvent.scoped("PreheatHandler.Resources prefetch")) {
                        int size = prefetchResources.size();
                        for (int index = 0; index < size; index++) {
                            prefetchResource(prefetchResources.get(index), false);
                        }
                    }
                });
            }
            // 预热：预解码图片
            Manifest.PredecodeImages predecodeImages = preheatInfo.predecodeImages;
            // Only the URL list is passed on; a PredecodeImages with a null list does nothing.
            if (predecodeImages != null && predecodeImages.urlList != null) {
                ImageAot.preDecode(preheatInfo.predecodeImages.urlList);
            }
        }
    }

    private void preheatIfNeeded(String bundle, String url, @Nullable Manifest.PreheatInfo preheatInfo, @Nullable Boost.IBoostParams boostParams) {
        // Skips a repeat preheat for the same PreheatInfo object (compared by reference) while the
        // last one is still marked pending. A null preheatInfo is skipped only for the same URL,
        // so each other URL absent from the manifest still gets its precache and preconnect.
        if (preheatPending.get() && preheatInfo == lastPreheatInfo
                && (preheatInfo != null || TextUtils.equals(url, lastPreheatUrl))) {
            return;
        }
        // The trace label includes the PreheatInfo's toString, so a large info object makes a long
        // label.
        try (final TraceEvent event = TraceEvent.scoped("PreheatHandler.doPreheatIfNeeded url=" + url + ", preheatInfo=" + preheatInfo)) {
            // For this single fixed URL, data prefetch is turned off and preheatPending stays
            // false afterward, so repeated calls for it are never deduplicated.
            boolean isQuarkCommonSearch = "https://m.bririlin.cn/s".equals(url);
            // An explicit bundle from the caller wins; otherwise the manifest's bundle name is
            // used.
            String bundleName = !TextUtils.isEmpty(bundle) ? bundle : Manifest.getBundleName(manifest);
            // Without boost params the policy is 0, so doMain is false and doData is true unless
            // the URL is the fixed one above.
            int policy = boostParams != null ? boostParams.getPolicy() : 0;
            boolean doMain = CommonUtil.checkBit(policy, 1);
            boolean doData = !CommonUtil.checkBit(policy, 2) && !isQuarkCommonSearch;
            Manifest.MainPrefetch mainPrefetch = preheatInfo == null ? null : preheatInfo.mainPrefetch;
            Runnable mainPrefetchTask = createMainPrefetchTask(boostParams, mainPrefetch, url);
            // Posting at once and nulling the reference means the same task is neither passed as a
            // fallback nor posted again below, so it runs at most once per preheat.
            if (doMain && mainPrefetchTask != null) {
                TaskRunner.postTask(mainPrefetchTask);
                mainPrefetchTask = null;
            }

            if (HttpUtil.isHttpScheme(url)) {
                // Captured here, before posting, so the stored startTime marks when the preheat
                // was requested rather than when the task ran.
                long startTime = System.currentTimeMillis();
                // Copied into an effectively final local so the lambda can capture it after
                // mainPrefetchTask was possibly nulled.
                final Runnable fallback = mainPrefetchTask;
                Runnable precacheAppMainTask = () -> precacheMainAndSubResources(url, bundleName, startTime, boostParams, fallback);
                boolean isPrecacheMainResTaskCreate = Settings.getInstance().getBoolean("cms_enable_precache_main_resource")
                        && !PrecacheController.getInstance().isBundleDisabled(bundleName)
                        && !PrecacheController.getInstance().isUrlDisabled(url);
                // Precache is skipped when the setting is off or PrecacheController disables the
                // bundle or URL; the main-frame prefetch is then posted directly, since no
                // precache miss will trigger it.
                if (isPrecacheMainResTaskCreate) {
                    TaskRunner.postTask(precacheAppMainTask);
                } else if (mainPrefetchTask != null) {
                    TaskRunner.postTask(mainPrefetchTask);
                }
            }
            if (manifest != null && manifest.preconnect != null) {
                // Preconnect is not tied to preheat info and runs on every non-deduplicated
                // preheat of this manifest.
                new PreconnectTask(manifest.preconnect).execute();
            }

            if (preheatInfo == null) {
                Log.w("PreheatHandler", "doPreheatIfNeeded, preheatInfo null, url=" + url);
            }

            // prefetch data
            if (doData && preheatInfo != null && preheatInfo.prefetchDataTemplates != null) {
                // Only the data templates meant for page start are taken here; the ones meant for
                // page finish run from notifyOnPageFinished.
                List<PrefetchResource> prefetchResources = preheatInfo.filterDataPrefetchOnPageStart();
                if (prefetchResources != null && !prefetchResources.isEmpty()) {
                    DataPrefetchRunnable task = new DataPrefetchRunnable(url, prefetchResources, Manifest.getBundleName(manifest));
                    // Queued at priority 12 on the shared TaskQueue rather than posted to
                    // TaskRunner.
                    TaskQueue.getInstance().enqueue(new TaskQueue.Task(task, 12, "DataPrefetch"));
                }
            }

            // Recorded only after all tasks were issued; an exception before this point leaves the
            // previous dedupe key in place.
            this.lastPreheatInfo = preheatInfo;
            this.lastPreheatUrl = url;
            preheatPending.set(!isQuarkCommonSearch);
        }
    }

    private void precacheMainAndSubResources(String mainUrl, String bundle, long startTime, Boost.IBoostParams boostParams, @Nullable Runnable mainPrefetchTask) {
        try (final TraceEvent ignore = TraceEvent.scoped("PreheatHandler.precacheMain url=" + mainUrl)) {
            // Device level 3 disables only the sub-resource precache; the main resource below is
            // still precached.
            boolean isLowDevice = boostParams != null && boostParams.getDeviceLevel() == 3;
//            低端机关闭子资源预缓存。
            if (Settings.getInstance().getBoolean("cps_s_prec_sub") && !isLowDevice) {
                List<Pair<String, String>> urlList = null;
                List<Manifest.ISubResourceItem> subResourceItems = null;
                if (boostParams != null) {
                    // A non-empty precache list from the boost params takes precedence over the
                    // manifest's sub-resource config.
                    urlList = boostParams.getPrecacheList();
                }
//                无业务预缓存，取manifest配置
                if (urlList == null || urlList.isEmpty()) {
                    // The manifest name is preferred over the passed bundle as the key for
                    // selecting configured items.
                    String bundleName = manifest != null ? manifest.name : bundle;
                    Manifest.PrecacheConfig config = manifest != null ? manifest.precacheConfig : null;
                    Manifest.SubResourcePrecacheConfig subResourceConfig = config != null ? config.subResourceConfig : null;
                    subResourceItems = subResourceConfig != null ? subResourceConfig.getItems(bundleName) : null;
                    if (subResourceItems != null && !subResourceItems.isEmpty()) {
                        urlList = new ArrayList<>();
                        for (Manifest.ISubResourceItem item : subResourceItems) {
                            if (item == null) {
                                continue;
                            }
                            String subUrl = item.getUrl();
                            if (!TextUtils.isEmpty(subUrl)) {
                                // Each Pair carries the URL first and the item name second;
                                // precacheSubResources passes the name as the third getResource
                                // argument, the slot the main resource uses for its bundle.
                                urlList.add(new Pair<>(subUrl, item.getName()));
                            }
                        }
                    }
                }
                if (urlList != null && !urlList.isEmpty()) {
                    List<Pair<String, String>> finalUrlList = urlList;
                    // Queued at priority 9 and not run inline, so the main resource below is not
                    // delayed by sub-resource lookups.
                    TaskQueue.getInstance().enqueue(new TaskQueue.Task(() -> precacheSubResources(finalUrlList), 9, "PrecacheSubResTask"));
                }
            }
            Runnable precacheMainResTask = new Runnable() {
                @Override
                public void run() {
                    precacheMainResource(boostParams, mainUrl, bundle, startTime, mainPrefetchTask);
                }
            };
            // Runs inline when TaskQueue reports priority 9 as executable now; otherwise it queues
            // at that priority under its own name.
            if (TaskQueue.isExecutable(9)) {
                precacheMainResTask.run();
            } else {
                TaskQueue.getInstance().enqueue(new TaskQueue.Task(precacheMainResTask, 9, "PrecacheMainResTask"));
            }
        }
    }

    private void precacheMainResource(Boost.IBoostParams boostParams, String mainUrl, String bundle, long startTime, @Nullable Runnable mainPrefetchTask) {
        IResourceService resourceService = PrefetchHelper.getResourceService();
        if (resourceService == null) {
            return;
        }

        // Boost params may name the resource id explicitly; otherwise the main URL is the id.
        String mainResourceId = boostParams != null ? boostParams.getMainResourceId() : null;
        if (TextUtils.isEmpty(mainResourceId)) {
            mainResourceId = mainUrl;
        }
        // The true flag marks the main-resource lookup; sub-resource lookups pass false and a null
        // URL.
        IResourceService.IResource resource = resourceService.getResource(mainResourceId, true, bundle, mainUrl);
        if (resource != null) {
            if (!TextUtils.isEmpty(mainUrl)) {
                Manifest.MainResourcePrecacheConfig config = manifest != null
                        ? (manifest.precacheConfig != null ? manifest.precacheConfig.mainResourceConfig : null) : null;
                boolean useOnce = config != null && config.useOnce;
                // A missing config, or a maxAge of 0 or below, gives the default of 120 seconds;
                // maxAge 300 gives 300.
                int maxAgeSecond = config != null && config.maxAge > 0 ? config.maxAge : 120;

                String url = mainUrl;
                String key = resource.getKey();
                int option = PrecacheOption.IS_MAIN_RES;
                // A key equal to the URL keeps option at IS_MAIN_RES (1). A key equal to the URL
                // without its hash adds IGNORE_HASH (1|8 = 9). Any other key adds IGNORE_QUERY
                // (1|4 = 5). useOnce then adds 2, for example 9|2 = 11.
                if (!url.equals(key)) {
                    String nouse = CommonUtil.stripUrlHash(url);
                    boolean find = nouse.equals(key);
                    if (find) {
                        option |= PrecacheOption.IGNORE_HASH;
                    } else {
                        option |= PrecacheOption.IGNORE_QUERY;
                    }
                }
                if (useOnce) {
                    option |= PrecacheOption.USE_ONCE;
                }
                // The main URL, not the resource key, becomes the precache key, and startTime is
                // forwarded for the extras.
                storePrecacheResources(Collections.singletonList(new PrecacheResource(mainUrl, resource)), maxAgeSecond, startTime, option);
            }
            return;
        }

        // iRes未命中时使用预取接口做预取
        if (mainPrefetchTask != null) {
            // mainPrefetchTask is null here when preheatIfNeeded already posted it, so the network
            // prefetch is not repeated.
            TaskRunner.postTask(mainPrefetchTask);
        }
    }

    private void precacheSubResources(List<Pair<String, String>> urlList) {
        // When the service is null, every entry is skipped and storePrecacheResources receives an
        // empty list, which stores nothing.
        IResourceService resourceService = PrefetchHelper.getResourceService();
        if (urlList != null) {
            List<PrecacheResource> subResourceList = new ArrayList<>();
            for (Pair<String, String> pair : urlList) {
                String subResUrl = pair.first;
                String subResourceName = pair.second;
                if (TextUtils.isEmpty(subResUrl)) {
                    continue;
                }
                IResourceService.IResource subResource = null;
                if (resourceService != null) {
                    subResource = resourceService.getResource(subResUrl, false, subResourceName, null);
                }
                if (subResource == null) {
                    continue;
                }
                subResourceList.add(new PrecacheResource(subResUrl, subResource));
            }
            // Sub-resources use a fixed 120-second max age, startTime -1 so no startTime extra is
            // written, and DEFAULT options, so they are marked as non-main with ignoreQuery "2"
            // and useIOChannel "1".
            storePrecacheResources(subResourceList, 120, -1, PrecacheOption.DEFAULT);
        }
    }

    private void storePrecacheResources(List<PrecacheResource> subResourceList, int maxAgeSecond, long startTime, int option) {
        if (subResourceList == null) {
            return;
        }
        Map<String, WebResourceResponse> subResourceMap = new HashMap<>();
        Map<String, String> extras = new HashMap<>();
        // One extras map describes the whole batch and is shared by every cache item and by the
        // single StorageUtils call.
        boolean skipUpgradeMajorVersion = CommonUtil.checkBit(option, PrecacheOption.USE_ONCE);
        boolean isMainRes = CommonUtil.checkBit(option, PrecacheOption.IS_MAIN_RES);
        boolean ignoreHash = isMainRes && CommonUtil.checkBit(option, PrecacheOption.IGNORE_HASH);
        boolean ignoreQuery = isMainRes && CommonUtil.checkBit(option, PrecacheOption.IGNORE_QUERY);
        // The hash flag wins over the query flag: option 9 gives "0", option 5 gives "1", and any
        // non-main or exact-key resource gives "2".
        String ignoreQ = ignoreHash ? "0" : (ignoreQuery ? "1" : "2");
        extras.put("isMainRes", isMainRes ? "1" : "0");
        extras.put("ignoreQuery", ignoreQ);
        extras.put("maxAge", String.valueOf(maxAgeSecond));
        extras.put("useOnce", skipUpgradeMajorVersion ? "1" : "0");
        if (startTime > 0) {
            extras.put("startTime", String.valueOf(startTime));
        }
        if (!isMainRes) {
            extras.put("useIOChannel", "1");
        }
        for (int index = 0; index < subResourceList.size(); index++) {
            PrecacheResource pair = subResourceList.get(index);
            if (pair == null) {
                continue;
            }
            IResourceService.IResource resource = pair.resource;
            String precacheKey = pair.url;
            if (resource != null) {
                String id = resource.getKey();
                WebResourceResponseAdapter webResourceResponse = new WebResourceResponseAdapter(resource);
                String version = "";
                String newVersion = null;
                Map<String, String> responseHeaders = webResourceResponse.getResponseHeaders();
                if (responseHeaders != null) {
                    newVersion = responseHeaders.get("Ver");
                }
                if (newVersion != null) {
                    version = newVersion;
                }
                // The resource's own key is preferred as the cache key; the precache URL is used
                // only when that key is empty.
                String cacheKey = !TextUtils.isEmpty(id) ? id : precacheKey;
                PrecacheResourceCache.PrecacheItem cache = !TextUtils.isEmpty(cacheKey) ? PrecacheResourceCache.getInstance().get(cacheKey) : null;
                // A resource is rewritten when nothing is cached, when the cached item is
                // use-once, or when Version.compare ranks the new "Ver" header above the cached
                // version; an equal version is skipped.
                boolean needUpdate = cache == null
                        || cache.useOnce() || Version.compare(newVersion, cache.getVersion()) > 0;
                if (!needUpdate) {
                    continue;
                }
                PrecacheResourceCache.PrecacheItem item = new PrecacheResourceCache.PrecacheItem(extras);
                item.setResourceId(id);
                item.setPrecacheKey(precacheKey);
                // version is an empty string when the header is absent, while
                // precachedMainResourceVersion below receives null in that case.
                item.setVersion(version);
                PrecacheResourceCache.getInstance().put(cacheKey, item, maxAgeSecond, TimeUnit.SECONDS);
                // Keyed by precache URL, so two entries with the same URL keep only the later
                // response.
                subResourceMap.put(precacheKey, webResourceResponse);
                if (isMainRes) {
                    precachedMainResourceVersion = newVersion;
                    // Added after the item was built from the same map; the map handed to
                    // StorageUtils carries this version, since the main-resource batch has one
                    // entry.
                    extras.put("version", newVersion);
                }
            }
        }
        // Nothing is sent when every entry was null, missing or already up to date.
        if (!subResourceMap.isEmpty()) {
            StorageUtils.precacheResources(subResourceMap, extras);
        }
    }

    @Nullable
    private Runnable createMainPrefetchTask(Boost.IBoostParams boostParams, Manifest.MainPrefetch mainPrefetch, String url) {
        Boost.IPrefetchParams prefetchParams = null;
        // The manifest path needs the manifest prefetch switch, a non-empty page URL and a main
        // prefetch entry that is enabled; otherwise only boost params can supply main-frame
        // params.
        if (PrefetchHelper.isPrefetchMainResourceViaManifestEnabled()
                && !TextUtils.isEmpty(url) && mainPrefetch != null && mainPrefetch.enablePrefetch()) {
            final Map<String, String> headers = mainPrefetch.headers;
            String prefetchUrl = mainPrefetch.url;
            // compile
            if (!TextUtils.isEmpty(prefetchUrl)) {
                // The configured URL is treated as a template compiled against the page URL; an
                // empty compile result falls back to the page URL below.
                prefetchUrl = new TemplateCompiler(url).compileUrl(prefetchUrl);
            }
            if (TextUtils.isEmpty(prefetchUrl)) {
                prefetchUrl = url;
            }
            String expandedUrl = prefetchUrl;
            // translate
            if (!TextUtils.isEmpty(expandedUrl)) {
                IUrlHandler handler = ModuleServices.get(IUrlHandler.class);
                if (handler != null) {
                    expandedUrl = handler.translateUrl(expandedUrl);
                }
            }
            // getUrl returns the compiled but untranslated URL, while getExpandedUrl returns the
            // IUrlHandler-translated one that prefetchWithNetwork prefers.
            final String rawPrefetchUrl = prefetchUrl;
            final String finalPrefetchUrl = expandedUrl;
            prefetchParams = new Boost.MainFramePrefetchParams() {
                @Override
                public String getExpandedUrl() {
                    return finalPrefetchUrl;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return headers;
                }

                @Override
                public boolean enableCookie() {
                    return mainPrefetch.enableCookie();
                }

                @Override
                public String getUserAgent() {
                    // A User-Agent header in the manifest headers overrides the default from
                    // PrefetchHelper.
                    String userAgent = headers != null ? headers.get("User-Agent") : null;
                    if (TextUtils.isEmpty(userAgent)) {
                        userAgent = PrefetchHelper.userAgent();
                    }
                    return userAgent;
                }

                @Override
                public boolean enableDeepPrefetch() {
                    return mainPrefetch.enableDeep();
                }

                @Override
                public List<String> getMatchParams() {
                    Manifest.ParamsMatch match = mainPrefetch.match;
                    return match != null ? match.params : null;
                }

                @Override
                public boolean enableFuzzyMatch() {
                    // Fuzzy matching turns on whenever a match params list exists, even an empty
                    // one.
                    boolean result = false;
                    Manifest.ParamsMatch match = mainPrefetch.match;
                    if (match != null && match.params != null) {
                        result = true;
                    }
                    return result;
                }

                @Override
                public Map<String, String> getExtraInfo() {
                    return mainPrefetch.extra_info;
                }

                @Override
                public String getUrl() {
                    return rawPrefetchUrl;
                }

            };
        }

        // Used only when the manifest produced nothing; the policy must contain mask 4, and the
        // first non-null main-frame entry of the boost list is taken.
        if (prefetchParams == null) {
            int policy = boostParams != null ? boostParams.getPolicy() : 0;
            boolean loadMainRes = CommonUtil.checkBit(policy, 4);
            List<Boost.IPrefetchParams> list = null;
            if (loadMainRes) {
                if (boostParams != null) {
                    list = boostParams.getPrefetchParams();
                }
                if (list != null) {
                    int size = list.size();
                    for (int index = 0; index < size; index++) {
                        Boost.IPrefetchParams params = list.get(index);
                        if (params != null && params.isForMainFrame()) {
                            prefetchParams = params;
                            break;
                        }
                    }
                }
            }
        }

        // The manifest params return to the isForMainFrame check as well, so any params that are
        // not for the main frame yield no task.
        if (prefetchParams == null || !prefetchParams.isForMainFrame()) {
            return null;
        }
        Boost.IPrefetchParams finalPrefetchParams = prefetchParams;
        return () -> prefetchWithNetwork(finalPrefetchParams);
    }

    private void prefetchWithNetwork(Boost.IPrefetchParams params) {
        INetworkService networkService = ModuleServices.get(INetworkService.class);
        if (networkService != null) {
            // The expanded URL is preferred; only when it is empty is the raw URL translated here,
            // and an empty raw URL is passed on as is.
            String url = params.getExpandedUrl();
            if (TextUtils.isEmpty(url)) {
                url = params.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    IUrlHandler handler = ModuleServices.get(IUrlHandler.class);
                    if (handler != null) {
                        url = handler.translateUrl(url);
                    }
                }
            }
            String userAgent = params.getUserAgent();
            Map<String, String> headers = params.getHeaders();
            Map<String, String> extraInfo = params.getExtraInfo();
            List<String> responseHeaders = params.getRequestToResponseHeaders();
            // A fresh map is used in place of null so fuzzy-match info can be added without
            // touching params that returned null.
            if (extraInfo == null) {
                extraInfo = new HashMap<>();
            }

            // 1: deep prefetch, 2: cookie, 4: skip deep prefetch header check
            int policy = 0;
            // Deep prefetch plus cookies gives policy 1|2 = 3; adding the header-check skip gives
            // 7.
            if (params.enableDeepPrefetch()) {
                policy |= 1;
            }
            if (params.enableCookie()) {
                policy |= 2;
            }
            if (params.skipDeepPrefetchHeaderCheck()) {
                policy |= 4;
            }
            if (params.enableFuzzyMatch()) {
                PrefetchHelper.setFuzzyMatchExtraInfo(extraInfo, params.getMatchParams());
            }
            // The true argument is always passed for this main-frame request, alongside the policy
            // built above.
            networkService.prefetch(url, userAgent, headers, extraInfo, responseHeaders, true, policy);
        }
    }

    private void prefetchResource(PrefetchResource resource, boolean prefetchBundle) {
        // Both callbacks ignore their result, so a failed bundle fetch leaves no trace here.
        IResourceService.IPrefetchCallback prefetchCallback = new IResourceService.IPrefetchCallback() {
            @Override
            public void onSuccess(int policy) {
            }

            @Override
            public void onFail(int policy, int errorCode) {
            }
        };
        if (prefetchBundle) {
            String bundleName = resource.bundleName;
            IResourceService resourceService = PrefetchHelper.getResourceService();
            if (resourceService != null && !TextUtils.isEmpty(bundleName)) {
                // A resource without a bundle name is silently skipped on this path.
                resourceService.fetchBundle(bundleName, 12, prefetchCallback);
            }
        } else {
            INetworkService networkService = PrefetchHelper.getNetworkService();
            if (networkService != null) {
                IUrlHandler handler = ModuleServices.get(IUrlHandler.class);
                String url = resource.url;
                if (handler != null) {
                    // URLs are translated before the request, and the default user agent is always
                    // used, not any header-supplied one.
                    url = handler.translateUrl(url);
                }
                networkService.prefetch(url, PrefetchHelper.userAgent(), resource.headers);
            }
        }
    }

    /**
     * Unlike notifyOnAppStart, there is no dedupe against lastAppStartUrl, so each call preheats
     * again unless preheatPending suppresses it.
     */
    public void notifyBeforeAppStart(String bizBundle, String mainUrl) {
        if (!HttpUtil.isHttpScheme(mainUrl)) {
            return;
        }
        handleAppStart(bizBundle, mainUrl, null);
    }

    public void notifyBeforeAppStart(@NonNull Boost.IBoostParams boostParams) {
        // The URL and bundle come from the boost params, and the params are also passed on to
        // steer policy, precache lists and device level.
        String bizUrl = boostParams.getMainUrl();
        String bizBundle = boostParams.getBundleName();
        if (!HttpUtil.isHttpScheme(bizUrl)) {
            return;
        }
        handleAppStart(bizBundle, bizUrl, boostParams);
    }

    /**
     * Pairs the precache key, which is the requested URL, with the resource found for it;
     * storePrecacheResources skips null pairs and null resources.
     */
    static class PrecacheResource {
        public String url;
        public IResourceService.IResource resource;

        public PrecacheResource(String url, IResourceService.IResource resource) {
            this.url = url;
            this.resource = resource;
        }
    }

    /**
     * Flag values combined with | into the option passed to storePrecacheResources and tested with
     * CommonUtil.checkBit; IGNORE_QUERY and IGNORE_HASH are read only when IS_MAIN_RES is set.
     */
    @interface PrecacheOption {
        int DEFAULT = 0;
        int IS_MAIN_RES = (1 << 0);
        int USE_ONCE = (1 << 1);
        int IGNORE_QUERY = (1 << 2);
        int IGNORE_HASH = (1 << 3);
    }
}
