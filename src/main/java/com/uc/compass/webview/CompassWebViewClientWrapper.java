/*
 * Wraps an inner webview client, passing most callbacks through to it while serving sub-resources
 * from offline bundles or prefetched data and gathering per-page hit statistics. onUrlLoading and
 * onWebViewLoading resolve the manifest and bundle name for each navigation and reset the hit
 * counters. shouldInterceptRequest asks interceptResource first and falls back to the inner
 * client, posting hits to recordHitStat, which updates the counters off the request thread. Events
 * 6 and 14 create and then commit a pending CompassStats keyed by prerender id, and
 * onBeforeDestroy flushes any left over. Counters are atomic, bundleName is volatile and pending
 * stats sit in a concurrent map, because request, task and UI threads all touch them.
 */
package com.uc.compass.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.uc.compass.app.AppEventDispatcher;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.CrashSDK;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.cache.CompassPackageInfo;
import com.uc.compass.cache.ResourceServiceUtils;
import com.uc.compass.cache.WebResourceResponseAdapter;
import com.uc.compass.devtools.Devtools;
import com.uc.compass.devtools.ResourcesDevTools;
import com.uc.compass.export.extension.util.BizHelper;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.module.IUrlHandler;
import com.uc.compass.export.module.message.ICompassJSBridge;
import com.uc.compass.export.module.message.IFrameClient;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.pars.U4ParsOfflineAdapter;
import com.uc.compass.preheat.DataPrefetch;
import com.uc.compass.preheat.DataPrefetchManager;
import com.uc.compass.service.ModuleServices;
import com.uc.compass.stat.CompassStats;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements three client interfaces. Callbacks it does not handle itself go to innerClient when
 * one is set, and extension callbacks go to it only if it also implements IExtensionClient.
 */
public class CompassWebViewClientWrapper implements ICompassWebView.IClient, ICompassWebView.IFrameClient,
        ICompassWebView.IExtensionClient {

    private static final String TAG = "CompassWebViewClientWrapper";
    /**
     * Key read from the event 4 data map; its value is compared with STATS_PRERENDERTYPE_HIGH to
     * decide whether the hit counters are reset.
     */
    private static final String STATS_PRERENDERTYPE = "prerendertype";
    private static final String STATS_PRERENDERTYPE_HIGH = "0";
    /**
     * Settings key that gates the statistics for events 6 and 14 and the flush in onBeforeDestroy.
     */
    private static final String ENABLE_HA_STATS = "cms_enable_compass_ha_stat";

    /**
     * May be null; every plain forward checks for null, and the instanceof checks on extension
     * calls are false for null.
     */
    private ICompassWebView.IClient innerClient;

    /**
     * Resolved once per navigation: cleared by a non-redirect onUrlLoading, then looked up again
     * in onWebViewLoading.
     */
    private Manifest manifest = null;
    /**
     * Volatile because interceptResource and recordHitStat read it on request and task threads
     * while load callbacks write it.
     */
    private volatile String bundleName = null;
    /**
     * Set when a load starts; recordCompassInfo compares incoming stat URLs against it.
     */
    private String currentUrl;
    /**
     * Passed to resource lookups as the page context; updated by main-frame requests, load starts
     * and onPageStarted.
     */
    private String mainUrl;

    /**
     * Keyed by prerender id. recordCompassInfo fills it, finishStat removes one entry and
     * flushStats empties it, all on posted tasks.
     */
    private ConcurrentHashMap<String , CompassStats> pendingStats = new ConcurrentHashMap<>();

    /**
     * Bundle-cache hits whose bundle matches this page; incremented by recordHitStat, reset on
     * each load and on a "0" prerender event.
     */
    private AtomicInteger sresHitCount = new AtomicInteger(0);
    /**
     * Bundle-cache hits served from a different bundle than this page's.
     */
    private AtomicInteger otherResourceCount = new AtomicInteger(0);
    private AtomicBoolean prefetchHit = new AtomicBoolean(false);

    /**
     * Id from the last event 4; picks which pending stat updateHitStat refreshes on load, pause
     * and destroy.
     */
    private String prerenderId = null;

    /**
     * A HashSet, so adding the same listener twice still gives one notification per event;
     * listeners run after the inner client.
     */
    private HashSet<WebViewEventListener> eventListeners = new HashSet<>();

    public interface WebViewEventListener {
        void onPageFinished(ICompassWebView view, String url);

        void onPageStarted(ICompassWebView view, String url, Bitmap favicon);

        void onWebViewEvent(ICompassWebView view, int event, Object data) ;
    }

    /**
     * Starts with no URL and no manifest, so the first onWebViewLoading looks the manifest up.
     */
    public CompassWebViewClientWrapper(ICompassWebView.IClient innerClient) {
        this(innerClient, null, null);
    }

    public void setInnerClient(ICompassWebView.IClient client) {
        innerClient = client;
    }

    public void addWebViewEventListener(WebViewEventListener listener) {
        eventListeners.add(listener);
    }

    public ICompassWebView.IClient getInnerClient() {
        return innerClient;
    }

    /**
     * Returns null when the inner client has no extension interface; both callers check for null
     * and empty before recording.
     */
    @Override
    public Map<String, String> getCustomStatData(String url) {
        if(innerClient instanceof ICompassWebView.IExtensionClient) {
            return ((ICompassWebView.IExtensionClient)innerClient).getCustomStatData(url);
        }
        return null;
    }

    /**
     * Returns null, letting the webview fetch normally, when interception is disabled, the scheme
     * is not http(s) or the URL is a stat report. GET and POST requests try interceptResource
     * first; any other method, and any miss, goes to the inner client.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(ICompassWebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        boolean isInterceptable = isInterceptEnabled(view, request);
        if(!isInterceptable) {
            return null;
        }
        if (!HttpUtil.isHttpScheme(url)) {
            return null;
        }

        if(BizHelper.getInstance().isStatUrl(url)) {
            return null;
        }

        WebResourceResponse result = null;
        try(TraceEvent ignored = TraceEvent.scoped(TAG + ".shouldInterceptRequest url=" + CommonUtil.getPrintUrl(url))) {
            if (HttpUtil.isGetOrPostMethod(request.getMethod())) {
                if(request.isForMainFrame()) { // 主文档请求时更新 mainUrl
                    mainUrl = url;
                }
                // With devtools on, a URL with a non-empty callback query parameter, such as
                // ...?callback=cb, is recorded as a data request.
                if(Devtools.enableDevtoolsProtocol) {
                    Uri parsedUrl = Uri.parse(url);
                    String callback = parsedUrl.getQueryParameter("callback");
                    if(!TextUtils.isEmpty(callback)) {
                        ResourcesDevTools.getInstance().addDataRequestUrl(view, url);
                    }
                }
                //开始拦截
                requestStartTime.set(System.currentTimeMillis());
                result = interceptResource(mainUrl, url, request.isForMainFrame(), view);
                if (result != null) {
                    // 异步记录命中统计
                    WebResourceResponse hitResult = result;
                    TaskRunner.postTask(() -> recordHitStat(this, hitResult, url, request, view));
                    onHitResource(view, url, request.isForMainFrame(), 1);
                }
                reportSirTimeout(url);
            }
            if(result == null) {
                // The inner client's answer becomes the result; with devtools on it is logged as
                // an "other" match.
                WebResourceResponse defaultResult = null;
                if (innerClient != null) {
                    defaultResult = innerClient.shouldInterceptRequest(view, request);
                }
                if (Devtools.enableDevtoolsProtocol && defaultResult != null) {
                    ResourcesDevTools.getInstance().addHttpMatchedUrl(view, url, "", request.isForMainFrame(), "other");
                }
                result = defaultResult;
            } else {
                Objects.toString(request.getRequestHeaders());
            }
            if(result != null) {
                onHitResource(view, url, request.isForMainFrame(), 2);
            }
        }
        return result;
    }

    /**
     * Tries the offline package first and, for sub-resources only, a matching data prefetch
     * second. Returns null when the resource service is missing, the page's bundle is disabled, or
     * neither source matches.
     */
    private WebResourceResponse interceptResource(String mainUrl, String url, boolean forMainFrame, ICompassWebView webView) {
        WebResourceResponse result = null;
        try (TraceEvent ignored1 = TraceEvent.scoped(TAG + ".checkResource url=" + CommonUtil.getPrintUrl(url))) {
            // Reads the volatile field once, so the whole lookup uses one bundle name even if a
            // load changes it meanwhile.
            String bundleName = this.bundleName;
            IResourceService resourceService = ModuleServices.get(IResourceService.class);
            if(resourceService == null) {
                ResourceServiceUtils.onServiceNotFound("shouldInterceptRequest");
            }
            if (resourceService == null) {
                return null;
            }
            // bundle 被禁用时不拦截
            if(!TextUtils.isEmpty(bundleName) && resourceService.isBundleDisabled(bundleName)) {
                return null;
            }
            // The timing covers only the package lookup; the stat task is posted for hits and
            // misses alike.
            long startTime = System.currentTimeMillis();
            // pars
            result = U4ParsOfflineAdapter.getParsResource(url, forMainFrame, bundleName, mainUrl);

            long costTime = System.currentTimeMillis() - startTime;
            TaskRunner.postTask(new ShouldInterceptStatTask(forMainFrame, mainUrl, result != null, costTime, result));

            if (result != null) {
                return result;
            }

            if(forMainFrame) {
                // 主文档不做预取数据匹配
                return null;
            }
            try (TraceEvent ignored2 = TraceEvent.scoped(TAG + ".interceptDataRequest url=" + CommonUtil.getPrintUrl(url))) {
                // prefetch, dataMatch
                DataPrefetch.PrefetchItem prefetchItem = null;
                // A prefetch item is looked up by request URL; items in deep mode are skipped
                // here.
                prefetchItem = DataPrefetchManager.getInstance().getHttpPrefetch(url);
                if(prefetchItem != null && !prefetchItem.deep) { // deep 模式不拦截
                    // The URL may be rewritten by the URL handler before matching; without a
                    // handler the request URL is matched as is.
                    String newUrl = url;
                    IUrlHandler urlHandler = ModuleServices.get(IUrlHandler.class);
                    if(urlHandler != null) {
                        newUrl = urlHandler.translateUrl(url);
                    }
                    ParamMismatchCallback callback = null;
                    // The mismatch callback exists only with devtools on and is null otherwise.
                    if(Devtools.enableDevtoolsProtocol) {
                        callback = new ParamMismatchCallback(webView, newUrl);
                    }
                    if(prefetchItem.isDataMatch(newUrl, callback)) {
                        Log.w(TAG, "match prefetch, prefetchUrl:" + prefetchItem.url + ", matcher.params=" + (prefetchItem.match != null ? prefetchItem.match.params : null));
                        // The cached data is fetched under the prefetch item's own URL, not the
                        // request URL.
                        IResourceService.IResource resource = resourceService.getResource(prefetchItem.url, false, bundleName, mainUrl);
                        Log.w(TAG, "checkResource stage=4 .");
                        if(resource == null) {
                            if(Devtools.enableDevtoolsProtocol) {
                                ResourcesDevTools.getInstance().addParamMismatch(webView, url, "pars resource null");
                            }
                            Log.w(TAG, "match prefetch but pars null, url=" + url);
                        }
                        if(resource != null) {
                            // The item is marked hit with the request URL only after a resource
                            // was found; the response then wraps that resource.
                            prefetchItem.markHit(url);
                            result =  createWebResource(resource);
                            if (Devtools.enableDevtoolsProtocol) {
                                TaskRunner.postTask(new PrefetchHeadersTask(result, prefetchItem));
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Writes the current counters into a stat. Example: three matching and one foreign bundle hit
     * with no prefetch hit gives sres "3", osres "1", pfetch_hit "0" and sres_hit "1". Writes to
     * the log only for a non-null stat.
     */
    private void updateHitStat(CompassStats stats) {
        try (TraceEvent ignored = TraceEvent.scoped(TAG + ".updateHitStat")) {
            if (stats != null) {
                HashMap<String, String> compassInfo = new HashMap<>();
                compassInfo.put("sres", String.valueOf(sresHitCount.get()));
                compassInfo.put("osres", String.valueOf(otherResourceCount.get()));
                compassInfo.put("pfetch_hit", flagValue(prefetchHit.get()));
                compassInfo.put("sres_hit", flagValue(sresHitCount.get() > 0));
                stats.updateCompassInfo(compassInfo);
                stats.logJsonToCore();
            }
        }
    }

    /**
     * Milliseconds, as the elapsed time comes from System.currentTimeMillis.
     */
    private static final long TIMEOUT_INTERVAL = 6000; // timeout SIR
    /**
     * Static, so one start time per thread is shared by all wrappers; it stays set until the next
     * intercepted request on that thread overwrites it.
     */
    static ThreadLocal<Long> requestStartTime = new ThreadLocal<>();
    /**
     * Only runs when a non-fallback manifest is active and a start time is set. Example: start at
     * 1000 and now 7500 gives 6500 > 6000, so a custom crash log is written; exactly 6000 is not
     * reported.
     */
    private void reportSirTimeout(String url) {
        boolean isPars = manifest != null && !manifest.isFallback;
        if(!isPars) {
            return;
        }
        Long time = requestStartTime.get();
        if(time == null) {
            return;
        }
        long interval = System.currentTimeMillis() - time;
        if(interval > TIMEOUT_INTERVAL) {
            StringBuffer sb = new StringBuffer();
            sb.append("SIR timeout! mainUrl:")
                    .append(mainUrl)
                    .append(" res:")
                    .append(url)
                    .append(" time:")
                    .append(interval);
            // Flags handed to CrashSDK with the log text under the "cpssiranr" tag.
            Bundle options = new Bundle();
            options.putBoolean("mAddHeader", true);
            options.putBoolean("mAddFooter", true);
            options.putBoolean("mUploadNow", true);
            options.putBoolean("mUploadNow", true);
            options.putBoolean("mAddLogcat", true);
            CrashSDK.generateCustomLog(sb, "cpssiranr", options);
        }
    }

    /**
     * Plain forward to the inner client, as are the next two methods.
     */
    @Override
    public void doUpdateVisitedHistory(ICompassWebView view, String url, boolean isReload) {
        if(innerClient != null) {
            innerClient.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onProgressChanged(ICompassWebView view, int newProgress) {
        if(innerClient != null) {
            innerClient.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(ICompassWebView view, String title) {
        if(innerClient != null) {
            innerClient.onReceivedTitle(view, title);
        }
    }

    /**
     * Always returns false and does not call the inner client's onUrlLoading. A non-redirect
     * request with a URL clears the manifest so onWebViewLoading resolves one for the new page;
     * redirects keep the current state.
     */
    @Override
    public boolean onUrlLoading(ICompassWebView view, WebResourceRequest request) {
        if(!request.isRedirect()) {
            Uri uri = request.getUrl();
            String url = uri != null ? uri.toString() :null;
            if(url != null) {
                Manifest.simpleName(null);
                manifest = null;
                // Recomputed from the cleared manifest, keeping the bundle name in step with it.
                bundleName = Manifest.getBundleName(manifest);
                onWebViewLoading(view, url.toString());
            }
        }
        return false;
    }

    /**
     * Ignores non-http(s) URLs. The previous page's counters are written to its pending stat
     * before being reset at the end of the method.
     */
    @Override
    public void onWebViewLoading(ICompassWebView view, String url) {
        if (!HttpUtil.isHttpScheme(url)) {
            return;
        }
        try (TraceEvent ignored = TraceEvent.scoped(TAG + ".onWebViewLoading, url=" + CommonUtil.getPrintUrl(url))) {
            // 更新上次统计信息
            if(prerenderId != null) {
                CompassStats pendingStat = pendingStats.get(prerenderId);
                if(pendingStat != null) {
                    updateHitStat(pendingStat);
                }
            }
            this.currentUrl = url;
            this.mainUrl = url;
            // A lookup happens only when no manifest is set, i.e. after onUrlLoading cleared it or
            // when the constructor got none.
            if(manifest == null) {
                Manifest manifest = ManifestManager.getInstance().getManifest(new LoadUrlParams(url));
                Manifest.simpleName(manifest);
                this.manifest = manifest;
                this.bundleName = Manifest.getBundleName(manifest);
            }
            // 将 manifest 内容缓存到 View 的 tag 中
            Manifest manifest = this.manifest;
            Manifest.simpleName(manifest);
            if (manifest != null) {
                View webView = view != null ? view.getView() : null;
                if(webView != null) {
                    // Stored under the view's own tag key; nothing is stored if the view or its
                    // Android view is null.
                    webView.setTag(Manifest.MANIFEST_CACHE_KEY, manifest.content);
                }
            }
            if (manifest != null) {
                Objects.toString(view);
                if(view != null && view.getWebView() != null && view.getWebView().getUCExtension() != null) {
                    // Each link in the chain is checked for null before the manifest name is
                    // passed to the webview settings.
                    view.getWebView().getUCExtension().getUCSettings().setWebCompassInfo(true, manifest.name);
                }
            }
            AppEventDispatcher.instance().notifyBeforeLoadUrl(manifest, url, view);
            if(Devtools.enableDevtoolsProtocol) {
                ResourcesDevTools.getInstance().clearDataRequests(view);
            }
            // The reset comes after the updateHitStat above, so the old counts are written before
            // being cleared.
            sresHitCount.set(0);
            otherResourceCount.set(0);
            prefetchHit.set(false);
        }
    }

    /**
     * The inner client sees every event first, then events 4, 6 and 14 are handled here, then all
     * listeners are called.
     */
    @Override
    public void onWebViewEvent(ICompassWebView view, int event, Object data) {
        boolean isHashMap = data instanceof HashMap;
        Objects.toString(isHashMap ? ((HashMap) data).get("id") : "");
        Objects.toString(data);
        if(innerClient != null) {
            innerClient.onWebViewEvent(view, event, data);
        }

        // Event 4 with map data stores the prerender id; a prerendertype of "0" also resets the
        // hit counters.
        if(event == 4 && isHashMap) {
            this.prerenderId = (String)((HashMap) data).get("id");
            Object prerenderType = ((HashMap) data).get(STATS_PRERENDERTYPE);
            if(STATS_PRERENDERTYPE_HIGH.equals(prerenderType)) {
                sresHitCount.set(0);
                otherResourceCount.set(0);
                prefetchHit.set(false);
            }
        }

        if(event == 6 && Settings.getInstance().getBoolean(ENABLE_HA_STATS) && isHashMap) {
            // t1统计置底
            Map<String, String> t1Data = new HashMap<String, String>((HashMap)data);
            String url = t1Data.get("url");
            String prerender_id = t1Data.get("id");
            // A stat is created only for an http(s) URL with a non-empty prerender id.
            if(HttpUtil.isHttpScheme(url) && !TextUtils.isEmpty(prerender_id)) {
                TaskRunner.postGlobal(() -> recordCompassInfo(this, url, t1Data, prerender_id));
            }

            if(Devtools.isEnableDevtoolsProtocol() && HttpUtil.isHttpScheme(url)) {
                List<DataPrefetch.PrefetchItem> dataPrefetchItems = DataPrefetchManager.getInstance().getDataPrefetch(url);
                if (dataPrefetchItems != null) {
                    ResourcesDevTools.getInstance().addPrefetchList(view, dataPrefetchItems);
                }
            }
        }
        if(event == 14) {
            if(Settings.getInstance().getBoolean(ENABLE_HA_STATS) && isHashMap) {
                // t2统计置底
                Map<String, String> t2Data = new HashMap<String, String>((HashMap) data);
                String prerender_id = t2Data.get("id");
                if(!TextUtils.isEmpty(prerender_id)) {
                    // Event 14 commits the pending stat for this id on a global task.
                    TaskRunner.postGlobal(() -> finishStat(this, prerender_id, t2Data));
                }
            }

            // With devtools on, a non-empty detail string is sent to a timeline task for this
            // view.
            if(Devtools.isEnableDevtoolsProtocol() && isHashMap) {
                String detail = (String) ((HashMap) data).get("detail");
                if (!TextUtils.isEmpty(detail)) {
                    try (TraceEvent ignored = TraceEvent.scoped(TAG + ".t2TimeLine")) {
                        if(view != null) {
                            TaskRunner.postTask(new TimelineImageSanitizer(detail, view));
                        }
                    }
                }
            }
        }
        for(WebViewEventListener listener : eventListeners) {
            listener.onWebViewEvent(view, event, data);
        }
    }

    /**
     * The resource must be non-null, as its id is read for the trace name before wrapping.
     */
    public static WebResourceResponse createWebResource(IResourceService.IResource resource) {
        try(TraceEvent ignored = TraceEvent.scoped(TAG + ".createWebResource url=" + resource.getId())) {
            return new WebResourceResponseAdapter(resource);
        }
    }

    /**
     * Static and run on a posted task. Main-frame hits never change the counters. A sub-resource
     * whose headers show a prefetch hit marks the prefetch item and sets prefetchHit. A
     * bundle-cache hit counts as sres when the header's bundle name equals the wrapper's bundle
     * name, e.g. page bundle "a" with header "b" raises osres instead.
     */
    public static void recordHitStat(CompassWebViewClientWrapper wrapper, WebResourceResponse response, String url, WebResourceRequest webResourceRequest, final ICompassWebView webView) {
        boolean forMainFrame = webResourceRequest.isForMainFrame();
        if(response != null) {
            Map<String, String> headers = response.getResponseHeaders();
            boolean pfetchHit = ResourceServiceUtils.isHitPrefetch(headers);
            // 子资源的预加载命中
            if(!forMainFrame && pfetchHit) {
                DataPrefetch.PrefetchItem prefetchItem = DataPrefetchManager.getInstance().getPrefetchItem(url);
                if(prefetchItem != null) {
                    prefetchItem.markHit(url, headers);
                }
                wrapper.prefetchHit.set(true);
            }
            if(Devtools.enableDevtoolsProtocol) {
                String hashKey = null;
                if(response instanceof WebResourceResponseAdapter) {
                    WebResourceResponseAdapter adapter = (WebResourceResponseAdapter)response;
                    hashKey = adapter.getKey();
                }
                ResourcesDevTools.getInstance().addHttpMatchedUrl(webView, url, hashKey, forMainFrame, "pars",
                        ResourceServiceUtils.getHeaderBundleName(headers), headers);
            }
            // 资源命中
            if(!forMainFrame) {
                boolean sresHit = ResourceServiceUtils.isHitBundleCache(headers);
                if (sresHit) {
                    boolean insResHit = headers != null
                            && TextUtils.equals(wrapper.bundleName, ResourceServiceUtils.getHeaderBundleName(headers));
                    if (insResHit) {
                        wrapper.sresHitCount.incrementAndGet();
                    } else {
                        wrapper.otherResourceCount.incrementAndGet();
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless a stat exists for the id and t2 data is present. Counters are written
     * first, then T2 timing and custom data, then the stat is committed and removed so a later
     * flush cannot commit it again.
     */
    public static void finishStat(CompassWebViewClientWrapper wrapper, String prerender_id, Map<String, String> t2Data) {
        CompassStats pendingStat = wrapper.pendingStats.get(prerender_id);
        if(pendingStat != null && t2Data != null) {
            wrapper.updateHitStat(pendingStat);
            pendingStat.recordT2(t2Data);
            // 附加自定义统计数据
            Map<String, String> statData = wrapper.getCustomStatData(pendingStat.getUrl());
            if (statData != null && !statData.isEmpty()) {
                pendingStat.record(statData);
            }
            pendingStat.commit();
            wrapper.pendingStats.remove(prerender_id);
        }
    }

    /**
     * Commits every remaining stat with its custom data, whether or not T2 arrived, and does not
     * refresh the counters first; onBeforeDestroy does that for the current prerender id before
     * posting this.
     */
    public static void flushStats(CompassWebViewClientWrapper wrapper) {
        Collection<CompassStats> pendingStat = wrapper.pendingStats.values();
        for(CompassStats stats: pendingStat) {
            Map<String, String> statData = wrapper.getCustomStatData(stats.getUrl());
            if(statData != null && !statData.isEmpty()) {
                stats.record(statData);
            }
            stats.commit();
        }
        wrapper.pendingStats.clear();
    }

    @Override
    public void onReceivedError(ICompassWebView view, int errorCode, String description, String failingUrl) {
        Log.e(TAG, "onReceivedError errorCode=" + errorCode + ", failingUrl=" + failingUrl);
        if(innerClient != null) {
            innerClient.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Returns null when there is no inner client.
     */
    @Override
    public String populateErrorPage(WebView webView, String failingUrl, int errorCode, String defaultErrorPage) {
        if(innerClient != null) {
            return innerClient.populateErrorPage(webView, failingUrl, errorCode, defaultErrorPage);
        }
        return  null;
    }

    /**
     * Encodes a flag as "1" or "0" for the stat maps.
     */
    private String flagValue(boolean a) {
        return a ? "1" : "0";
    }

    public static void recordCompassInfo(CompassWebViewClientWrapper wrapper, String url, Map<String, String> t1Data, String prerender_id) {
        if (BizHelper.getInstance().isUCBizUrl(url)) {
            HashMap<String, String> compassInfo = null;
            if (TextUtils.equals(CommonUtil.getPathUrl(wrapper.currentUrl), CommonUtil.getPathUrl(url)) || (wrapper.currentUrl != null && wrapper.currentUrl.startsWith(url))) {
                Manifest currentManifest = wrapper.manifest;
                boolean hitManifest = currentManifest != null && !currentManifest.isFallback;
                String bundleName = "";
                String currentBundleVer = "";
                String manifestVer = "";
                int currentBundleState = -1;
                int manifestState = -1;
                int matchesCount = 0;
                boolean hitManifestUrl = false;
                boolean hitBundleUrl = false;
                Map<String, CompassPackageInfo> allBundleInfo = ResourceServiceUtils.getAllBundleInfo();
                // False when the bundle config map is null or empty; the stat is still recorded in
                // that case, with cfg "0".
                final boolean configIsAvailable = allBundleInfo != null && !allBundleInfo.isEmpty();
                if (!configIsAvailable) {
                    Log.w(TAG, "getCompassInfo, cfg=null, url=" + url);
                }
                CompassPackageInfo currentPackageInfo = null;
                // A non-fallback manifest supplies the bundle name and version and a finished
                // manifest state; package info found below overrides these.
                if (hitManifest) {
                    bundleName = currentManifest.name;
                    manifestVer = currentManifest.version;
                    manifestState = CompassPackageInfo.DL_STATE_FINISHED;
                }
                // Package lookup order: by manifest bundle name; otherwise by the bundle name
                // parsed from the URL, then by the package's match URLs.
                if (configIsAvailable) {
                    if (!TextUtils.isEmpty(bundleName)) {
                        currentPackageInfo = allBundleInfo.get(bundleName);
                    } else {
                        if (allBundleInfo != null && HttpUtil.isHttpScheme(url)) {
                            LoadUrlParams loadUrlParams = new LoadUrlParams(url);
                            String bdName = loadUrlParams.getBundleName();
                            if (!TextUtils.isEmpty(bdName)) {
                                currentPackageInfo = allBundleInfo.get(bdName);
                            }
                            if (currentPackageInfo == null) {
                                currentPackageInfo = ResourceServiceUtils.getBundleInfoByMatchUrls(url, allBundleInfo);
                            }
                        }
                    }
                }
                if (currentPackageInfo != null) {
                    bundleName = currentPackageInfo.name;
                    currentBundleVer = currentPackageInfo.version;
                    currentBundleState = currentPackageInfo.downloadState;
                    manifestState = currentPackageInfo.manifestDownloadState;
                    hitManifestUrl = !TextUtils.isEmpty(currentPackageInfo.manifestUrl);
                    hitBundleUrl = !TextUtils.isEmpty(currentPackageInfo.bundleUrl);
                    List<String> matchesList = currentPackageInfo.matchUrls;
                    matchesCount = matchesList != null ? matchesList.size() : 0;
                }
                // Equivalent to "no config, or a bundle name was found". Example: config present
                // but no manifest and no package match leaves bundleName "" and no stat is stored.
                boolean needStat = (configIsAvailable && !TextUtils.isEmpty(bundleName)) || !configIsAvailable;
                if (needStat) {
                    compassInfo = new HashMap<>();
                    boolean prefetch = false;
                    // Prefetch is flagged only when the manifest's preheat info for this URL has
                    // at least one data template.
                    if (hitManifest) {
                        Manifest.PreheatInfo preInfo = currentManifest.getPreheatInfo(url);
                        prefetch = preInfo != null && preInfo.prefetchDataTemplates != null && !preInfo.prefetchDataTemplates.isEmpty();
                    }
                    compassInfo.put("bdname", bundleName);
                    compassInfo.put("hitm", wrapper.flagValue(hitManifest));
                    compassInfo.put("cbdver", currentBundleVer);
                    compassInfo.put("mver", manifestVer);
                    compassInfo.put("bdstate", CompassPackageInfo.stateValue(currentBundleState));
                    compassInfo.put("mstate", CompassPackageInfo.stateValue(manifestState));
                    compassInfo.put("cfg", wrapper.flagValue(configIsAvailable));
                    compassInfo.put("wm", wrapper.flagValue(hitManifestUrl));
                    compassInfo.put("wb", wrapper.flagValue(hitBundleUrl));
                    compassInfo.put("mdu", String.valueOf(matchesCount));
                    compassInfo.put("pfetch", wrapper.flagValue(prefetch));
                    // Set to "2", unlike the "0" and "1" that updateHitStat writes later.
                    compassInfo.put("pfetch_hit", "2");
                    compassInfo.put("sres_hit", "2");
                    compassInfo.toString();
                }
            }
            // Stored under the prerender id, replacing any earlier stat with the same id; bdver
            // comes from the t1 "mrver" value, null if absent.
            if (compassInfo != null) {
                CompassStats stats = new CompassStats();
                stats.record("url", url);
                stats.recordT1(t1Data);
                String bdver = t1Data.get("mrver");
                compassInfo.put("bdver", bdver);
                stats.setCompassInfo(compassInfo);
                wrapper.pendingStats.put(prerender_id, stats);
            }
        }
    }

    @Override
    public void onHitResource(ICompassWebView view, String url, boolean forMainFrame, @ICompassWebView.ResourceType int hitWhere) {
        if(innerClient instanceof ICompassWebView.IExtensionClient) {
            ((ICompassWebView.IExtensionClient) innerClient).onHitResource(view, url, forMainFrame, hitWhere);
        }
    }

    /**
     * Intercepts by default unless an extension inner client says otherwise.
     */
    @Override
    public boolean isInterceptEnabled(ICompassWebView view, WebResourceRequest request) {
        if(innerClient instanceof ICompassWebView.IExtensionClient) {
            return ((ICompassWebView.IExtensionClient) innerClient).isInterceptEnabled(view, request);
        }
        return true;
    }

    /**
     * With stats enabled, refreshes the current stat's counters and posts a flush of all pending
     * stats, then tells an extension inner client.
     */
    @Override
    public void onBeforeDestroy(ICompassWebView view) {
        Objects.toString(view);
        if( Settings.getInstance().getBoolean(ENABLE_HA_STATS)) {
            if(prerenderId != null) {
                CompassStats pendingStat = pendingStats.get(prerenderId);
                if(pendingStat != null) {
                    updateHitStat(pendingStat);  // 基础统计信息
                }
            }
            TaskRunner.postGlobal(() -> flushStats(this));
        }
        if(innerClient instanceof ICompassWebView.IExtensionClient) {
            ((ICompassWebView.IExtensionClient) innerClient).onBeforeDestroy(view);
        }
    }

    /**
     * Refreshes the counters in the current stat but neither commits it nor checks the stats
     * setting.
     */
    @Override
    public void onPause(ICompassWebView view) {
        Objects.toString(view);
        if(prerenderId != null) {
            CompassStats pendingStat = pendingStats.get(prerenderId);
            if(pendingStat != null) {
                updateHitStat(pendingStat);  // 基础统计信息
            }
        }

    }

    @Override
    public void onReload() {
        if(innerClient != null) {
            innerClient.onReload();
        }
    }

    /**
     * mainUrl is set before the inner client and listeners run, so requests after this use the
     * started page as context.
     */
    @Override
    public void onPageStarted(ICompassWebView view, String url, Bitmap favicon) {
        mainUrl = url;
        if(innerClient != null) {
            innerClient.onPageStarted(view, url, favicon);
        }
        for(WebViewEventListener listener : eventListeners) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(ICompassWebView view, String url) {
        if(innerClient != null) {
            innerClient.onPageFinished(view, url);
        }
        for(WebViewEventListener listener : eventListeners) {
            listener.onPageFinished(view,  url);
        }
    }

    @Override
    public void onFrameCreated(ICompassWebView view, String frameId) {
    }

    /**
     * Passed to the view's JS bridge if it implements IFrameClient, not to the inner client.
     */
    @Override
    public void onFrameDeleted(ICompassWebView view, String frameId) {
        ICompassJSBridge jsBridge = view != null ? view.getJSBridge() : null;
        if(jsBridge instanceof IFrameClient) {
            ((IFrameClient) jsBridge).onFrameDeleted(frameId);
        }
    }

    @Override
    public void didOverscroll(int dx, int dy) {
        String.format("didOverscroll deltaX=%s, deltaY=%s", dx, dy);
        if(innerClient != null) {
            innerClient.didOverscroll(dx, dy);
        }
    }

    @Override
    public void checkResourceResult(WebResourceRequest request, WebResourceResponse response) {
    }

    /**
     * An empty URL leaves currentUrl and mainUrl null. A given manifest is kept, so
     * onWebViewLoading skips its lookup until a non-redirect onUrlLoading clears it.
     */
    public CompassWebViewClientWrapper(ICompassWebView.IClient innerClient, String url, Manifest manifest) {
        this.innerClient = innerClient;
        if(!TextUtils.isEmpty(url)) {
            this.currentUrl = url;
            this.mainUrl = url;
        }
        if (manifest != null) {
            Manifest.simpleName(manifest);
            this.manifest = manifest;
            this.bundleName = Manifest.getBundleName(manifest);
        }
    }
}
