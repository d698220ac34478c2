/*
 * Collects per-page WebView statistics as string pairs in stats and uploads them under the
 * "cmphit" category. Page callbacks (onPageStart, recordManifestAndUrl, mark, markDiff,
 * onWebViewEvent) write keys directly. hitStat feeds request counts into atomic counters and a
 * per-tag hit map. When onWebViewEvent gets phrase 14, it copies the loading timings and calls
 * commit, which posts commitCompassHit to the task runner. That method folds the counters into
 * stats through fillSummary, queries the resource service once per new phrase, uploads a copy and
 * clears the page state. Request recording and the commit synchronize on the same lock object, so
 * neither runs while the other holds it.
 */
package com.uc.compass.stat;

import com.uc.compass.base.TimeUtil;
import com.uc.compass.base.sampling.StatSampling;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.extension.util.BizHelper;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.preheat.PreheatHandler;
import com.uc.compass.service.ModuleServices;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CompassWebViewStats extends StatsData {
    private static final List<String> UC_HOST_SUFFIX_LIST = new ArrayList<>(Arrays.asList(".host1.example", ".host2.example", ".host3.example", ".host4.example", ".host5.example", ".host6.example", ".host7.example", ".host8.example", ".host9.example", ".host10.example", ".host11.example", ".host12.example", ".host13.example", ".host14.example", "host15.example", ".host16.example", ".host17.example", ".host18.example", ".host19.example", ".host20.example", ".host21.example", ".host22.example", ".host23.example", ".host24.example", ".host25.example", ".host26.example", ".host27.example", ".host28.example", ".host29.example", ".host30.example", ".host31.example",
            ".host32.example"));
    /**
     * URL and WV_URL are the same "url" key, and recordManifestAndUrl writes that literal
     * directly, so all three name one entry.
     */
    public static final String URL = "url";

    public static final String GET_MANIFEST_COST = "gmt";

    public static final String MANIFEST_STAGE = "mst";

    /**
     * recordManifestAndUrl stores the manifest name under the literal "n", which is this key;
     * commitCompassHit and fillSummary read the bundle name back from it.
     */
    public static final String WV_BUNDLE_NAME = "n";

    public static final String WV_URL = "url";

    public static final String M_NO_HIT_REASON_NO_URL_MATCH = "nmu";


    public static final String STAT_MANIFEST_VERSION = "mver";

    public static final String STAT_RESOURCE_LIST_PUBLISH_DURATION = "publishdur";

    public static final String EXTRA_INFO_KEY_MODIFY_TIME = "modify_time";

    public static final String NO_HIT_INFO_SERVER_INFO = "sis";

    public static final String NO_HIT_INFO_MANIFEST_URL = "mu";

    public static final String NO_HIT_INFO_MANIFEST_LIST_SIZE = "mfs";

    public static final String NO_HIT_INFO_MANIFEST_BNNAMES_LIST = "bnl";

    public static final String NO_HIT_INFO_IN_DELETE_INDEX = "idl";

    public static final String NO_HIT_INFO_CACHE_INDEX_COUNT = "cns";

    public static final String NO_HIT_INFO_PACKAGE_INFO_SIZE = "pks";

    public static final String NO_HIT_INFO_BUNDLE_INDEX_SIZE = "bns";

    public static final String NO_HIT_INFO_TOTAL_CACHE_SIZE = "tcs";

    public static final String NO_HIT_INFO_VALID_MANIFEST = "vmf";

    //---------------------------------------------resource stat-----------------------------------------------------------------------------------------

    public static final String BUNDLE_DOWNLOAD_START = "bn_dl_st";
    public static final String BUNDLE_DOWNLOAD_END = "bn_dl_et";
    public static final String BUNDLE_DOWNLOADING_NUM = "dling";
    public static final String EX_BUNDLE_DOWNLOADING_NUM = "exdling";
    public static final String BUNDLE_DOWNLOAD_PROGRESS = "bn_dl_pro";
    public static final String BUNDLE_DOWNLOAD_SIZE = "bn_dl_sz";

    public static final String AOT_NEW_SUCESS = "ns";
    public static final String AOT_TOTAL_SUCCESS = "ts";
    public static final String AOT_TARGET_COUNT = "tc";

    public static final String MATCH_REASON = "x-pars-reason";


    public static final String M_NO_HIT_REASON_NO_BUNDLE_INDEX = "nmi";


    public static final String NO_HIT_REASON_PARS_STATE_INIT = "nsi";

    public static final String NO_HIT_REASON_NO_RESOURCE = "nr";
    public static final String NO_HIT_REASON_NULL_URL = "nurl";
    public static final String NO_HIT_REASON_PARS_STATE_ERROR = "se";
    public static final String NO_HIT_REASON_NO_BUNDLE_NAME = "nbn";
    public static final String NO_HIT_REASON_NO_BUNDLE_INFO = "nbf";
    public static final String NO_HIT_REASON_NO_BUNDLE_CONTENT = "nbc";
    public static final String NO_HIT_REASON_NO_BUNDLE_INDEX = "nbi";
    public static final String NO_HIT_REASON_NO_CACHE_INDEX = "nci";
    public static final String NO_HIT_REASON_NO_PKG_INFO = "npi";
    public static final String NO_HIT_REASON_PKG_INFO_EMPTY = "pie";
    public static final String NO_HIT_REASON_NO_RESOURCE_SERVICE = "nser";
    public static final String WV_STAT_NO_HIT_REASON = "nh";
    public static final String WV_STAT_MANIFEST_NO_HIT_REASON = "mnh";
    public static final String WV_STAT_MANIFEST_HIT_REASON = "mhn";

    public static final String WV_STAT_WEB_COMPASS_REASON = "wcrn";

    public static final String WV_STAT_PHRASE = "phrase";
    public static final String WV_STAT_RECEIVED_ERROR = "err";
    public static final String COMPASS_IS_SWIPER = "is";
    public static final String HEADER_RESOURCE_VERSION = "Ver";
    public static final String STAT_LIST_RESOURCE_VERSION = "rlver";
    public static final String STAT_PARS_RESOURCE_VERSION = "rver";
    public static final String WV_STAT_MAIN_RESOURCE_VERSION = "mrver";
    public static final String WV_STAT_BV = "bv";
    public static final String WV_STAT_VT = "vt";
    public static final String WV_STAT_LOADING_T0 = "t0";
    public static final String WV_STAT_LOADING_T1 = "t1";
    public static final String WV_STAT_LOADING_T2 = "t2l";
    public static final String WV_STAT_LOADING_T2_PAINT = "t2p";
    public static final String WV_STAT_LOADING_T2_TRACE = "t2";
    public static final String WV_STAT_LOADING_T3 = "t3";
    public static final String WV_STAT_SET_PAGE_FINISHED = "pf";
    public static final String WV_STAT_MAIN_CACHE_TYPE = "mct";
    public static final String WV_STAT_FP = "fp";
    public static final int STYLE_PARS_DIRECT = 0; // 直接拦截
    public static final int STYLE_PARS_VIA_COMPASS = 1;   // 经过compass拦截
    public static final String WV_STAT_NONE = "none";

    public static final String WEBVIEW_COMPASS = "wc";
    public static final String WEBVIEW_LAST_URL = "lu";
    public static final String WEBVIEW_PREDECODE_IMAGE_START = "pi";

    /**
     * Reported as "crh" by fillSummary only while above zero, and reset by clear.
     */
    private AtomicInteger missingHeaderCount;
    private String mainDocUrl;

    /**
     * Caches the size of each bundle's URL list so the resource service is asked once per bundle;
     * clear does not empty it, so the cache outlives each upload.
     */
    private Map<String, Integer> bundleUrlCounts;

    /**
     * Keyed by a short tag cut from the request URL in recordRequestStat; fillSummary reports only
     * how many distinct tags it holds.
     */
    private Map<String, Integer> hitCounts;
    private AtomicInteger totalRequests;
    private AtomicInteger totalHits;
    private boolean mainDocHit;
    private Manifest manifest;

    /**
     * Set by onPageStart; zero means no page has started, which markDiff reports as 0.
     */
    private long pageStartTime;
    /**
     * Guards commitCompassHit and recordRequestStat, which both run as posted tasks and both touch
     * stats and the counters.
     */
    private Object lock;


    /**
     * Copies the precached main resource version and the manifest's list version, version and
     * publish age into stats, skipping any that are null or unset.
     */
    public static void addExtraInfo(CompassWebViewStats compassWebViewStats, Manifest m, PreheatHandler preheatHandler) {
        if (preheatHandler != null) {
            String preVersion = preheatHandler.getPrecachedMainResourceVersion();
            if (preVersion != null) compassWebViewStats.record(STAT_PARS_RESOURCE_VERSION, preVersion);
        }
        if (m != null) {
            if (m.resourceListVersion != null) {
                compassWebViewStats.record(STAT_LIST_RESOURCE_VERSION, m.resourceListVersion);
            }
            if (m.version != null) {
                compassWebViewStats.record(STAT_MANIFEST_VERSION, m.version);
            }
            if (m.resourceListPublishTime > 0) {
                // The age is reported in whole minutes, e.g. a list published 150000 ms ago gives
                // 150000 / 1000 / 60 = 2; a publish time in the future gives a non-positive diff
                // and nothing is recorded.
                long diff = System.currentTimeMillis() - m.resourceListPublishTime;
                if (diff > 0) {
                    compassWebViewStats.record(STAT_RESOURCE_LIST_PUBLISH_DURATION, String.valueOf(diff / 1000 / 60));
                }
            }
        }
    }

    /**
     * Runs with the lock held, and either uploads the page's stats once and clears them, or
     * returns and leaves everything in place.
     */
    public static void commitCompassHit(CompassWebViewStats compassWebViewStats, int phrase) {
        synchronized (compassWebViewStats.lock) {
            // The summary is written before the checks below, so its keys count toward the
            // emptiness test and, on an early return, stay in stats for a later commit.
            compassWebViewStats.fillSummary();
            // 没有拦截
            if (compassWebViewStats.stats.isEmpty() ||
                    ((!compassWebViewStats.stats.containsKey(WV_BUNDLE_NAME) && !compassWebViewStats.stats.containsKey(URL)) // 包名，URL不存在
                            || !compassWebViewStats.stats.containsKey(WEBVIEW_COMPASS)   // 不存在
                    )) {
                // Nothing is uploaded unless stats hold the WEBVIEW_COMPASS key and at least one
                // of the bundle name or url.
                return;
            }
            String url = compassWebViewStats.stats.get(URL);
            // 判断最终URL是否有效
            if (!BizHelper.getInstance().isUCBizUrl(url) || !StatSampling.getInstance().shouldSample("cmphit")) {
                // The url must pass BizHelper's business-URL check and the "cmphit" sample; a miss
                // on either also returns without clearing.
                return;
            }
            final String bundleName = compassWebViewStats.stats.get(WV_BUNDLE_NAME);
            // Any value other than exactly "0", including an absent key, counts as main cache
            // type.
            final boolean isMainCacheType = !"0".equals(compassWebViewStats.stats.get(WV_STAT_MAIN_CACHE_TYPE));
            // The resource service is queried only when the recorded phrase differs from this one;
            // it fills the stats before they are copied for the upload.
            final Manifest currentManifest = compassWebViewStats.manifest;
            // Because the phrase is stored before the query, a second commit for the same phrase
            // skips the service; a phase 5 query followed by a phase 14 commit queries again,
            // since "14" differs from "5".
            if (!compassWebViewStats.stats.containsKey(WV_STAT_PHRASE) || !String.valueOf(phrase).equals(compassWebViewStats.stats.get(WV_STAT_PHRASE))) {
                compassWebViewStats.stats.put(WV_STAT_PHRASE, String.valueOf(phrase));
                IResourceService resourceService = ModuleServices.get(IResourceService.class);
                if (resourceService != null) {
                    // The fourth argument is true only when a manifest was recorded and it is not
                    // a fallback.
                    resourceService.getParsInfoMation(phrase, bundleName, isMainCacheType, currentManifest != null && !currentManifest.isFallback, compassWebViewStats.stats, false);
                }
            }
            // The upload gets its own copy, so the clear on the next line does not empty the map
            // handed to upload.
            HashMap<String, String> map = new HashMap<>();
            map.putAll(compassWebViewStats.stats);
            upload("cmphit", map);
            compassWebViewStats.clear();
        }
    }

    /**
     * Counts one request under the lock and notes main-frame hits; on the hitStat path only
     * main-frame requests arrive, so mainFrame is always true there.
     */
    public static void recordRequestStat(CompassWebViewStats compassWebViewStats, WebResourceRequest request, boolean hit,
                                         boolean mainFrame, WebResourceResponse feedback) {


        String url = request.getUrl().toString();
        synchronized (compassWebViewStats.lock) {
            String tag;
            if (url == null || url.isEmpty()) {
                tag = "";
            } else {
                int dotIdx = url.lastIndexOf('.');
                if (dotIdx != -1 && 6 > (url.length() - dotIdx)) {
                    tag = url.substring(dotIdx - 4, dotIdx) + url.charAt(dotIdx + 1);
                } else {
                    tag = url.substring(url.length() - 5, url.length());
                }
            }
            //这一块应该是 资源拦截率的获取
            compassWebViewStats.totalRequests.getAndIncrement();
            if (hit) {
                if (mainFrame) {
                    // mainDocHit is reported as "mdh" only when total hits are non-zero; an absent
                    // "Ver" header is skipped by put10.
                    compassWebViewStats.mainDocHit = true;
                    // On the hitStat path hit is true only when feedback is non-null, so the
                    // headers are read from a real response.
                    Map<String, String> responseHeaders = feedback.getResponseHeaders();
                    if (responseHeaders != null) {
                        compassWebViewStats.put10(STAT_PARS_RESOURCE_VERSION, responseHeaders.get(HEADER_RESOURCE_VERSION));
                    }
                }

                compassWebViewStats.totalHits.getAndIncrement();
                if (compassWebViewStats.hitCounts.containsKey(tag)) {
                    int cnt = compassWebViewStats.hitCounts.get(tag);
                    if (cnt != -1) {
                        compassWebViewStats.hitCounts.put(tag, cnt);
                    }
                } else {
                    // A tag seen for the first time is stored with count 1.
                    compassWebViewStats.hitCounts.put(tag, 1);
                }
            }
        }
    }

    /**
     * Resets per-page state after an upload; bundleUrlCounts, pageStartTime and manifest are kept.
     */
    private void clear() {
        totalRequests.set(0);
        totalHits.set(0);
        missingHeaderCount.set(0);
        stats.clear();
        hitCounts.clear();
        mainDocHit = false;
        mainDocUrl = "";
    }

    public static void commitJsAotStat(String bundleName, int ns, int ts) {
        // Note the argument order: the task takes ts before ns, then the bundle name.
        JsaotTimingTask jsaotTimingTask = new JsaotTimingTask(ts, ns, bundleName);
        TaskRunner.postTask(jsaotTimingTask);
    }


    public static void commitShouldInterceptRequestStat(String url, int style, boolean hit, boolean hasManifest, long cost, Map<String, String> compassStat) {
        // Sampling is checked on the calling thread, so unsampled requests create no task.
        if (!StatSampling.getInstance().shouldSample("parsverr")) {
            return;
        }
        SirReportTask sirReportTask = new SirReportTask(compassStat, url, hit, style, hasManifest, cost);
        TaskRunner.postTask(sirReportTask);

    }

    /**
     * ConcurrentHashMap is used because stats are written both from callers (record, mark,
     * onWebViewEvent) and from posted tasks; it rejects null keys and values, which is why put10
     * filters them.
     */
    public CompassWebViewStats() {
        lock = new Object();
        pageStartTime = 0;
        mainDocHit = false;

        stats = new ConcurrentHashMap<>();
        hitCounts = new ConcurrentHashMap<>();
        bundleUrlCounts = new ConcurrentHashMap<>();

        totalRequests = new AtomicInteger(0);
        totalHits = new AtomicInteger(0);
        missingHeaderCount = new AtomicInteger(0);
    }

    /**
     * Turns counters into stats keys, writing each only when non-zero, so an absent key means
     * zero; e.g. 12 requests with 3 hits over 2 tags gives trc=12, thc=3, mdh and hc=2.
     */
    private void fillSummary() {
        String bundleName = stats.get(WV_BUNDLE_NAME);
        Integer count = bundleName != null && bundleUrlCounts.containsKey(bundleName) ? bundleUrlCounts.get(bundleName) : 0;
        // The first lookup for a bundle queries the service and caches the size, caching 0 when
        // there is no service or no list.
        if (bundleName != null && !bundleUrlCounts.containsKey(bundleName)) {
            IResourceService resourceService = ModuleServices.get(IResourceService.class);
            List<String> urlList = null;
            if (resourceService != null) {
                urlList = resourceService.getBundleUrlList(bundleName);
            }
            count = urlList == null ? 0 : urlList.size();
            bundleUrlCounts.put(bundleName, count);
        }
        if (count > 0) {
            put10("crc", String.valueOf(count));
        }

        int missingCount = missingHeaderCount.intValue();
        if (missingCount > 0) {
            put10("crh", String.valueOf(missingCount));
        }
        if (totalRequests.intValue() != 0) {
            put10("trc", String.valueOf(totalRequests));
        }
        if (totalHits.intValue() != 0) {
            put10("thc", String.valueOf(totalHits));
            put10("mdh", mainDocHit ? "1" : "0");
        }
        if (hitCounts.size() > 0) {
            put10("hc", String.valueOf(hitCounts.size()));
        }
        // Merges prefetch info for the main document URL; PrefetchInfoStat adds nothing unless
        // that URL starts with "http".
        PrefetchInfoStat.getInstance().commitStats(stats, mainDocUrl, stats.get(WV_BUNDLE_NAME));

    }

    public String getMainDocUrl() {
        return mainDocUrl;
    }

    /**
     * Holds every reported value as a string; shared between the calling thread and posted tasks.
     */
    protected Map<String, String> stats;

    /**
     * Posts commitCompassHit to the task runner instead of uploading on the caller's thread.
     */
    public void commit(final int phrase) {
        TaskRunner.postTask(()->{
            commitCompassHit(this,phrase);
        });
    }

    /**
     * A null value leaves any earlier value for the key in place instead of removing it.
     */
    void put10(String key, String value) {
        if (key != null && value != null) {
            stats.put(key, value);
        }
    }

    /**
     * Only main-frame requests are counted; a null feedback counts as a miss, and the request and
     * response are passed to the posted task.
     */
    public void hitStat(WebResourceRequest request, WebResourceResponse feedback) {
        boolean mainFrame = request.isForMainFrame();
        if (!mainFrame) {
            return;
        }
        boolean hit = feedback != null;
        TaskRunner.postTask(() -> {
            recordRequestStat(this, request, hit,mainFrame, feedback);
        });
    }

    @Override
    public void record(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        put10(key, value);
    }

    public void mark(String key) {
        if (key == null) {
            return;
        }
        // Stores the current TimeUtil time as a decimal string; marking the same key again
        // overwrites it.
        put10(key, Long.toString(TimeUtil.currentTime()));
    }

    /**
     * Stores the time since onPageStart, e.g. start 1000 and now 1450 gives "450"; it is 0 when no
     * page has started or the difference is negative.
     */
    public void markDiff(String key) {
        if (key == null) {
            return;
        }
        long now = TimeUtil.currentTime();
        long diff = now - pageStartTime;
        put10(key, Long.toString(pageStartTime == 0 || diff < 0 ? 0 : diff));
    }

    public void onPageFinish(String url) {
        if (url == null) {
            return;
        }
        // 页面结束后的信息搜集
        WebViewTalraNorTask webViewTalraNorTask = new WebViewTalraNorTask(this, url);
        TaskRunner.postTask(webViewTalraNorTask);
    }


    public void onPageStart(String url) {
        // Sets the base time for markDiff and the URL later used for prefetch stats; nothing is
        // written to stats here.
        pageStartTime = TimeUtil.currentTime();
        mainDocUrl = url;
    }


    public void onWebViewEvent(int phrase, Object extra, Map<String, String> dynamicStats) {
        if (phrase == 5 && (extra instanceof Map)) {
            // The cache type, bundle name and manifest are captured on the calling thread, so the
            // posted task uses the values as they were at this event.
            String mStat = ((Map<String, String>) extra).get(WV_STAT_MAIN_CACHE_TYPE);
            final String bundleName = stats.get(WV_BUNDLE_NAME);
            final boolean isMainCacheType = !"0".equals(mStat);
            final Manifest currentManifest = manifest;
            TaskRunner.postTask(() -> {
                // Same once-per-phrase rule as commitCompassHit: storing "5" here means the later
                // phrase 14 commit queries the service again.
                if (!stats.containsKey(WV_STAT_PHRASE) || !String.valueOf(phrase).equals(stats.get(WV_STAT_PHRASE))) {
                    stats.put(WV_STAT_PHRASE, String.valueOf(phrase));
                    IResourceService resourceService = ModuleServices.get(IResourceService.class);
                    if (resourceService != null) {
                        resourceService.getParsInfoMation(phrase, bundleName, isMainCacheType, currentManifest != null && !currentManifest.isFallback, stats, false);
                    }
                }
            });
        }
        if (phrase == 14) {
            if (extra instanceof Map) {
                // Keys missing from extra are skipped by put10 and keep earlier values;
                // dynamicStats are applied afterwards, so they override the same keys.
                String[] keys = new String[]{WV_STAT_LOADING_T0, WV_STAT_LOADING_T1, WV_STAT_LOADING_T2_TRACE, WV_STAT_LOADING_T3, WV_STAT_MAIN_CACHE_TYPE, WV_STAT_MAIN_RESOURCE_VERSION, WV_STAT_FP, WV_STAT_BV, WV_STAT_VT};
                for (String key : keys) {
                    put10(key, ((Map<String, String>) extra).get(key));
                }
            }
            if (dynamicStats != null) {
                for (Map.Entry<String, String> entry : dynamicStats.entrySet()) {
                    put10(entry.getKey(), entry.getValue());
                }
            }
            // Commit runs last so the upload includes the timings just copied.
            commit(phrase);
        }
    }

    public void recordManifestAndUrl(Manifest m, String url) {
        // The manifest is kept for the fallback check in later phrase queries; a null manifest or
        // url leaves any previously recorded name or url in stats.
        manifest = m;
        mainDocUrl = url;
        if (manifest != null) {
            record("n", manifest.name);
        }
        if (mainDocUrl != null) {
            record("url", mainDocUrl);
        }
    }

}
