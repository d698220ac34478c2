/*
 * Times a link-driven (promotion) app start from the moment the intent arrives to when the target
 * page is ready. It records each stage (web core init, WebView build, URL load, page paint events)
 * as spans on a single shared tracer. All state is static and process-wide. Either startAppNormal
 * or startActivePromotion turns on `enabled`, and most other methods do nothing until that
 * happens. updateSourceInfo resolves the link into bizScene and currentUrl, and those values then
 * decide which URL callbacks and web events count. traceT2 or traceFlutterT1 ends the run by
 * clearing `enabled` and moving StartupTheater to FREEDOM.
 */
package com.alrivik.startup.trace;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.efs.tracing.Span;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.TraceOptions;
import com.efs.tracing.Tracer;
import com.efs.tracing.TracerBuilder;
import com.efs.tracing.TraceProvider;
import com.google.gson.Gson;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.compass.export.WebCompass;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.business.channel.ChannelUtil;
import com.alrivik.business.channel.QuarkLinkHelper;
import com.alrivik.business.stat.UtBootStatHelper;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.homepage.HomePagePerf;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import com.alrivik.startup.StartUpBenchmark;
import com.alrivik.startup.opt.StartupStage;
import com.alrivik.webcore.WpkReporterHelper;
import com.ucweb.common.util.network.URLUtil;

import app.adrequest.AdRequestParams;
import app.adrequest.DeeplinkRegistrar;
import app.adrequest.QkLinkHelper;

import app.deeplink3.DeeplinkRenewManager;

import app.prefs2.PrefsUtil;

import app.startup2.StartupTheater;

import math.random.NumberParser;

import runtime.AppRuntimeState;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Has only static members and is never instantiated; every caller in the process reads and writes
 * the same fields.
 */
public class ActivePromotionTrace {

    private static final String TAG = "ActivePromotionTrace";

    /**
     * Preference key read by shouldTrace with a default of true. When it is false, every event
     * gated by shouldTrace is suppressed, but the event is still marked as fired.
     */
    private static final String CFG = "cms_active_trace_switch";

    /**
     * Source tag stored when traceBwActivate is the first to supply entryUrl; getSourceTagFor
     * returns it.
     */
    private static final String DM_SOURCE = "from_bw";

    /**
     * Source tag stored by startActivePromotion for link-launched starts.
     */
    private static final String DM_LAH = "from_lahuo";

    /**
     * One of the bizScene values set by updateSourceInfo; dispatchWebEvent accepts events only for
     * this, NOVEL_SKTPBW or "web".
     */
    private static final String DUANJU_SKTPBW = "duanju_web";

    private static final String NOVEL_SKTPBW = "novel_web";

    // web 事件编号
    private static final int CMS_WEB_START = 4;
    /**
     * Event codes compared in dispatchWebEvent. Each code picks one branch, and CMS_T2L leads to
     * traceT2.
     */
    private static final int CMS_T0 = 5;
    private static final int CMS_T1 = 6;
    private static final int CMS_T3 = 8;
    private static final int CMS_T2L = 14;

    /**
     * Master switch for most trace methods. startAppNormal and startActivePromotion set it.
     * traceT2, traceFlutterT1, a traceBwActivate call without a link outside a link start, and a
     * repeated startActivePromotion clear it.
     */
    private static boolean enabled;

    /**
     * Set when a bw activation with a link arrives during a link-launched start; reported as dim_1
     * on bw_active and as b_lahuo_buwang.
     */
    private static boolean bwFlagged;

    /**
     * Set only by startActivePromotion. While true, traceBwActivate keeps tracing on when no link
     * comes back, and it leaves the boot scene unchanged.
     */
    private static boolean lahuoStart;

    /**
     * Built lazily by createEvent with double-checked locking; volatile so that other threads see
     * a fully built tracer.
     */
    private static volatile Tracer tracer;

    /**
     * Parent of every span that createEvent builds once a start method has run. Spans made before
     * that have no parent.
     */
    private static Span rootSpan;

    /**
     * Target page URL resolved from the launch link (or later from maybeLoadUrl). Exposed as the
     * dim_4 resource.
     */
    private static String currentUrl;

    /**
     * currentUrl with its query removed; isCurrentPath compares callback URLs against this value.
     */
    private static String currentUrlPath;

    /**
     * Business scene parsed from the link. It picks which web events are accepted, and
     * traceFlutterT1 requires it to equal the flutter link's placement id.
     */
    private static String bizScene;

    /**
     * Template id of the parsed link; traceFlutterT1 requires an exact match.
     */
    private static String pageType;

    /**
     * The src_ch query parameter of the entry link, sent as the dim_1 resource.
     */
    private static String srcChannel;

    /**
     * Random id generated once when the class loads. Every span uses it as its trace id, and it is
     * sent as the wv_b_traceid header.
     */
    private static final String traceId = UUID.randomUUID().toString();

    /**
     * First web trace id received while tracing was on; traceLoadUrl hands it back to
     * setWebTraceId when the same extension loads the URL.
     */
    private static String webTraceId;

    /**
     * First link URL seen. traceMaybeLoadUrl, traceProcessQuarkLink and traceBwActivate fill it
     * only while it is empty, but startActivePromotion overwrites it.
     */
    private static String entryUrl;

    /**
     * Wall-clock time at which startActivePromotion ran.
     */
    private static long receiveIntentTime;

    /**
     * Holds the duration passed to setOaid; reported as dim_2 on bw_active and as c_oaid.
     */
    private static long oaid;

    /**
     * Millisecond stamps of the startup steps; each stays 0 until its step is recorded.
     * collectTimings subtracts them exactly as they are.
     */
    private static long webCoreInitStart;

    private static long webCoreInitEnd;

    private static long webViewBuildStart;

    private static long webViewBuildEnd;

    private static long maybeLoadUrlTime;

    private static long loadUrlTime;

    private static long homePageTime;

    /**
     * Start time for the t0, t1, t3 and t2 spans. It is set by the web_start event or by
     * traceFlutterT1.
     */
    private static long coreOnLoadUrlTime;

    private static long t0Time;

    private static long t1Time;

    private static long t2Time;

    /**
     * Taken from the "ts" field of the CMS_T2L web event.
     */
    private static long t2p80Time;

    private static long t3Time;

    /**
     * Counts every CMS_T0 event that passes dispatchWebEvent's filters, including those after the
     * first one was traced.
     */
    private static int t0Count;

    private static long handleLoadUrlTime;

    private static long licenceShowStart;

    private static long licenceShowEnd;

    private static long bwActiveReqStart;

    private static long bwActiveReqEnd;

    /**
     * Hash of the UCExtension whose first matching URL load was traced. dispatchWebEvent ignores
     * events until it is set and rejects events from other extensions.
     */
    private static int extensionHash;
    private static int webExtensionHash;

    /**
     * Incremented by every CMS_WEB_START event that passes the filters, whether or not it is
     * traced.
     */
    private static int onLoadUrlCount;

    private static String sourceTag;

    private static long processQuarkLinkTime;

    private static long preFetchTime;

    private static long preFetchReqTime;

    private static long compassSetUrlTime;

    private static long networkDelegateTime;

    // core 报的t0,t1,t2,mct
    private static String coreT0, coreT1, coreT2, coreMct;

    /**
     * Keys of events already offered to shouldTrace or startActivePromotion; an entry is never
     * removed, so each key can pass at most once per process.
     */
    private static final Map<String, Boolean> firedEvents = new ConcurrentHashMap<>();

    /**
     * Returns true only on the first call for a key, and only when the switch preference is on.
     * The key is recorded before the switch is read, so a key refused because the switch was off
     * is never traced later.
     */
    private static boolean shouldTrace(String key) {
        Boolean fired = firedEvents.containsKey(key);

        firedEvents.put(key, Boolean.TRUE);

        if (fired) return false;
        return PrefsUtil.getBoolean(CFG, true);
    }

    public static boolean isActive() {
        return enabled;
    }

    public static boolean isBwFlagged() {
        return bwFlagged;
    }

    public static boolean isActiveAndLahuo() {
        return enabled && lahuoStart;
    }

    /**
     * Exact match against the full current URL. Empty input and the "ext:lp:home" literal never
     * match.
     */
    public static boolean isCurrentUrl(String url) {
        if (TextUtils.isEmpty(url) || "ext:lp:home".equals(url)) return false;
        return  TextUtils.equals(url, currentUrl);
    }

    /**
     * Matches on the path only, so "X?a=1" and "X?b=2" both match when currentUrlPath is "X".
     * Empty input and "ext:lp:home" never match.
     */
    public static boolean isCurrentPath(String url) {
        if (TextUtils.isEmpty(url) || "ext:lp:home".equals(url)) return false;
        return  TextUtils.equals(stripQuery(url), currentUrlPath);
    }

    public static String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * Returns the source tag only for a URL exactly equal to the entry URL; any other URL, or no
     * entry URL yet, gives null.
     */
    public static String getSourceTagFor(String url) {
        if (!TextUtils.isEmpty(entryUrl) && TextUtils.equals(url, entryUrl)) {
            return sourceTag;
        }
        return null;
    }

    /**
     * Cuts at the first '?', for example "p?a=1#f" becomes "p". A fragment without a query, as in
     * "p#f", is kept. Empty input gives null.
     */
    private static String stripQuery(String url) {
        if (TextUtils.isEmpty(url)) return null;
        int q = url.indexOf("?");
        return q != -1 ? url.substring(0, q) : url;
    }

    /**
     * Only the first call stores a value; later durations are ignored.
     */
    public static void setOaid(long oaidDur) {
        if (!shouldTrace("onGetOAIDEnd")) return;
        oaid = oaidDur;
    }

    /**
     * Runs startAppNormal through q0 so that a failure is only logged.
     */
    public static void traceAppNormalStart() {
        q0(ActivePromotionTrace::startAppNormal);
    }

    /**
     * Starts a normal (non-link) trace. Unlike startActivePromotion, it sets neither lahuoStart,
     * entryUrl, nor bizScene, so the URL-filtered methods match nothing until updateSourceInfo
     * runs. `enabled` is set before the spans so that the root span exists for any later event.
     */
    public static void startAppNormal() {
        if (!AppRuntimeState.shouldTraceStart()) return;
        if (!shouldTrace("onAppNormalStart")) return;
        enabled = true;
        q0(() -> {
            // The root span is ended at once; it serves only as the parent reference in
            // createEvent.
            rootSpan = createEvent("active_promotion_root").startSpan();
            rootSpan.end();
            Span appStartSpan = createEvent("app_start").startSpan();
            appStartSpan.end();
        });
    }

    /**
     * Not gated by `enabled`, so the stamp is kept even when no trace is running.
     */
    public static void setWebViewBuildStart(long ms) {
        webViewBuildStart = ms;
    }

    public static void setWebViewBuildEnd(long ms) {
        webViewBuildEnd = ms;
    }

    /**
     * Keeps the caller's stamp from the first call whose URL path matches the current target.
     */
    public static void setNetworkDelegateStamp(String url,long stamp) {
        if (!enabled) return;
        if (!isCurrentPath(url)) return;
        if (!shouldTrace("setNetworkDelegateStamp")) return;
        networkDelegateTime = stamp;
    }

    public static void setCompassSetUrlStamp(String url,long stamp) {
        if (!enabled) return;
        if (!isCurrentPath(url)) return;
        if (!shouldTrace("setCompassWebViewSetUrlStamp")) return;
        compassSetUrlTime = stamp;
    }

    /**
     * Stamps the current wall-clock time on the first call while enabled; the url argument is not
     * compared.
     */
    public static void setHandleLoadUrlStamp(String url) {
        if (!enabled ) return;
        if (!shouldTrace("setHandleLoadUrl")) return;
        handleLoadUrlTime = System.currentTimeMillis();
    }

    /**
     * The first time this runs while enabled and no web extension is recorded, it remembers the id
     * and the extension, then sends the app trace headers together with wv_traceid. In every other
     * case it sends only wv_traceid. A null extension or empty id does nothing.
     */
    public static void setWebTraceId(UCExtension extension,String tId){
        if (extension == null) return;
        if (TextUtils.isEmpty(tId)) return;
        if (enabled && webExtensionHash == 0 ) {
            webTraceId = tId;
            webExtensionHash = extension.hashCode();
            HashMap<String,String> map = ActivePromotionTrace.traceHeaders();
            HashMap<String,String> traceMap = new HashMap<>();
            traceMap.put("wv_traceid", tId);
            map.putAll(traceMap);
            extension.getUCSettings().setTracingInfo(map);
        } else {
            HashMap<String,String> map = new HashMap<>();
            map.put("wv_traceid", tId);
            extension.getUCSettings().setTracingInfo(map);
        }
    }

    /**
     * Only the BW_ACTIVATE scene produces the x-uc-boot-scene header; every other scene gets an
     * empty map.
     */
    public static HashMap<String, String> bootSceneHeaders(UtBootStatHelper.BootScene scene) {
        HashMap<String, String> headers = new HashMap<>();
        switch (scene) {
            case BW_ACTIVATE -> headers.put("x-uc-boot-scene",scene.getDesc());
        }
        return headers;
    }

    /**
     * Builds a new map on each call, so callers such as setWebTraceId can add entries to it.
     */
    public static HashMap<String, String> traceHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("wv_b_traceid", traceId);
        headers.put("wv_b_scene", UtBootStatHelper.getInstance().getBootScene().getDesc());
        return headers;
    }

    public static String getTraceId() {
        return traceId;
    }

    /**
     * Runs the block on the calling thread, then logs and swallows any Throwable so that tracing
     * errors never reach the caller.
     */
    private static void q0(Runnable block) {
        try {
            block.run();
        } catch (Throwable t) {
            Log.e(TAG,"safeCall: ", t);
        }
    }

    public static void checkStartupIntent(Intent intent) {
        q0(() -> {
            // shouldTrace is consulted only on a cold start. Once consulted, it marks the key even
            // if the intent then fails the checks below, so a later intent is not recorded.
            if (RuntimeSettings.sIsColdStart && shouldTrace("checkStartupIntent")) {
                if (intent == null || intent.getData() == null) return;
                String data = intent.getData().toString();
                if (TextUtils.isEmpty(data)) return;
                if (!data.startsWith("qklink://") && !data.startsWith("uclink://")) return;
                if (UtBootStatHelper.getInstance().getBootScene() == UtBootStatHelper.BootScene.QKLINK) return;
                SpanBuilder checkSpanBuilder = createEvent("check_startup_intent");
                Span intentSpan = checkSpanBuilder.startSpan();
                intentSpan.setAttribute("dim_0", data);
                intentSpan.end();
            }
        });
    }

    public static void traceIntent(Intent intent) {
        q0(new DeepLinkRunnable(intent));
    }

    public static void traceMaybeLoadUrl(String source, long t) {
        q0(() -> {
            if (!enabled) return;
            if (TextUtils.isEmpty(source) || "ext:lp:home".equals(source)) return;
            // Only http(s) sources whose path matches the resolved target are accepted.
            if (!source.startsWith("http")) return;
            if (!isCurrentPath(source)) return;
            if (!shouldTrace("maybeLoadUrl")) return;
            if (TextUtils.isEmpty(entryUrl)) entryUrl = source;
            // Replaces the resolved target with the URL actually about to load, including its
            // query; the recomputed path is the same one that matched.
            currentUrl = source;
            currentUrlPath = stripQuery(currentUrl);
            maybeLoadUrlTime = t;
            Span span = createEvent("maybe_load_url").startSpan();
            span.setAttribute("dim_0", source);
            span.end();
        });
    }

    public static void traceLoadUrl(String url, long t, UCExtension extension) {
        q0(() -> {
            if (!enabled) return;
            if (!isCurrentPath(url)) return;
            if (!shouldTrace("loadUrl")) return;

            // Only the first traced load captures the extension. If setWebTraceId already recorded
            // this same extension, calling it again takes its second branch, because
            // webExtensionHash is set, and sends only wv_traceid. Otherwise the app trace headers
            // are sent.
            if (extensionHash == 0 && extension != null) {
                extensionHash = extension.hashCode();
                if (webExtensionHash != 0 && webExtensionHash == extensionHash) {
                    setWebTraceId(extension,webTraceId);
                } else {
                    extension.getUCSettings().setTracingInfo(traceHeaders());
                }
            }

            loadUrlTime = t;
            Span span = createEvent("load_url").startSpan();
            span.setAttribute("dim_0", url);
            span.end();
        });
    }

    public static void traceFlutterT1(String source, long t , long t2 , Map<String, String> map) {
        q0(() -> {
            if (!enabled) {
                return;
            }
            // Requires a scene from updateSourceInfo. The flutter link must then parse to the same
            // placement id (bizScene) and template id (pageType).
            if (TextUtils.isEmpty(bizScene)) return;
            DeeplinkRegistrar request = (DeeplinkRegistrar) DeeplinkRegistrar.getInstance();
            AdRequestParams preParam = request.parseRequest(source);
            if (preParam == null) return;
            String tId = preParam.getPlacementId();
            String tPage = preParam.getTemplateId();
            if (!TextUtils.equals(tId,bizScene)) return;
            if (!TextUtils.equals(tPage,pageType)) return;
            if (!shouldTrace("onTraceFlutterT1")) return;

            coreOnLoadUrlTime = t;
            // t2Time is set before fillCommonDims, so c_app_t2 equals t2 - t in the attributes
            // added below.
            t2Time = t2;


            SpanBuilder spanBuilder = createEvent("flutter_t1");
            spanBuilder.setStartTime(t);
            Span span = spanBuilder.startSpan();
            span.setAttribute("deeplink",source);

            fillCommonDims(span);

            Map<String, Object> common = collectTimings();
            if (map != null && !map.isEmpty()) {
                for (String key : map.keySet()) {
                    span.setAttribute(key, map.get(key));
                }
            }
            span.endAt(t2);
            // Ends tracing: later gated events are ignored, and startup advances to the FREEDOM
            // stage.
            enabled = false;
            StartupTheater.INSTANCE.startStage(StartupStage.FREEDOM);
        });
    }

    public static void traceWebCoreInitStart(long t) {
        q0(() -> {
            if (!enabled) {
                return;
            }
            if (!shouldTrace("onTraceInitWebCoreStart")) return;

            webCoreInitStart = t;
            SpanBuilder spanBuilder = createEvent("webcore_init_start");
            Span span = spanBuilder.startSpan();
            span.end();
        });
    }

    public static void traceWebCoreInitEnd(long t) {
        q0(() -> {
            if (!enabled) {
                return;
            }
            if (!shouldTrace("onTraceInitWebCoreEnd")) return;
            webCoreInitEnd = t;
            // If the start stamp was never recorded, webCoreInitStart is 0 and the reported
            // duration equals t itself.
            long dur = webCoreInitEnd - webCoreInitStart;
            SpanBuilder spanBuilder = createEvent("webcore_init_end");
            Span span = spanBuilder.startSpan();
            span.setAttribute("indavg_0",dur);
            span.end();
        });
    }

    public static void traceWebEvent(int eventId,Object data, UCExtension extension) {
        q0(() -> {
            // The event code moves to the last argument here; dispatchWebEvent does the filtering.
            dispatchWebEvent(data,extension,eventId);
        });
    }

    public static void traceActivePromotionStart( String qkLink) {
        q0(() -> startActivePromotion(qkLink));
    }

    public static void traceProcessQuarkLink(UCLink link) {
        q0(() -> {
            // Only the first link with an origin URI is recorded, and it fills entryUrl only if
            // that is still empty.
            if (!enabled) return;
            if (link == null) return;
            if (link.getOriginUri() == null) return;
            if (!shouldTrace("processQuarkLink")) return;
            String lUrl = link.getOriginUri().toString();
            if (TextUtils.isEmpty(entryUrl)) entryUrl = lUrl;
            processQuarkLinkTime =  System.currentTimeMillis();
            Span span = createEvent("process_qklink").startSpan();
            span.setAttribute("dim_0",lUrl);
            span.end();
        });
    }

    public static void tracePrefetchMainResource(String url) {
        q0(() -> {
            // Records only a wall-clock stamp for collectTimings; no span is created.
            if ((!enabled) || (!isCurrentPath(url))) {
                return;
            }
            if (!shouldTrace("onPrefetchOnlineMainResource")) return;
            preFetchTime = System.currentTimeMillis();

        });
    }

    public static void tracePrefetchMainResourceReq(String url) {
        q0(() -> {
            if ((!enabled) || (!isCurrentPath(url))) {
                return;
            }
            if (!shouldTrace("onPrefetchOnlineMainResourceReq")) return;
            preFetchReqTime = System.currentTimeMillis();

        });
    }

    public static void traceHomePageCreate() {
        q0(() -> {
            // Not gated by `enabled`; the stamp is also handed to HomePagePerf so that homepage
            // timing gets it during a normal start too.
            if (!shouldTrace("onCreateHomePage")) return;
            homePageTime = System.currentTimeMillis();
            HomePagePerf.recordStepTime(HomePagePerf.StepKey.HOME_INIT_BEFORE_TIME,homePageTime);
        });
    }

    public static void traceReportBuWang() {
        q0(() -> {
            if (!enabled) return;
            if (!shouldTrace("reportBuWang")) return;
            Span span = createEvent("report_bw").startSpan();
            span.end();
        });
    }

    public static void traceLicenceShowStart(long ts) {
        q0(() -> {
            if (!enabled) return;
            if (!shouldTrace("onLicenceShowStart")) return;
            licenceShowStart = ts;
        });
    }

    /**
     * If no show time was recorded, licenceShowStart is 0 and indavg_0 equals ts. The same
     * difference is subtracted from the app-relative durations in collectTimings.
     */
    public static void traceLicenceAcceptEnd(long ts) {
        q0(() -> {
            if (!enabled) return;
            if (!shouldTrace("onLicenceShowEnd")) return;
            licenceShowEnd = ts;
            Span span = createEvent("licence_accept").startSpan();
            fillCommonDims(span);
            span.setAttribute("indavg_0",licenceShowEnd - licenceShowStart);
            span.end();
        });
    }

    /**
     * Not gated; every call overwrites the start used by the next traceBwActivate.
     */
    public static void setBwActiveReqStart(long t) {
        q0(() -> {
            bwActiveReqStart = t;
        });
    }

    /**
     * Not deduplicated by shouldTrace, so every call while enabled with a link records a bw_active
     * span. omap must not be null on that path: it is iterated without a check, and the exception
     * q0 catches leaves the started span unended.
     */
    public static void traceBwActivate(long t,UCLink link, Map<String,Long> omap) {
        q0(() -> {
            if (!enabled) return;
            bwActiveReqEnd = t;
            if (link != null && link.getOriginUri() != null) {
                // During a link-launched start the activation is only flagged. Otherwise the boot
                // scene switches to BW_ACTIVATE, and the reporter headers are refreshed so that
                // they carry the new scene.
                if (lahuoStart) {
                    bwFlagged = true;
                } else {
                    UtBootStatHelper.getInstance().setBootScene(UtBootStatHelper.BootScene.BW_ACTIVATE);
                    WpkReporterHelper.refreshUserHeaders();
                }
                String uri = link.getOriginUri().toString();
                if (TextUtils.isEmpty(entryUrl)) {
                    entryUrl = uri;
                    sourceTag = DM_SOURCE;
                }
                // Re-resolves bizScene and the target URL from the activation link, so later path
                // filters follow this link.
                updateSourceInfo(uri);

                long dur = bwActiveReqEnd - bwActiveReqStart;
                SpanBuilder spanBuilder = createEvent("bw_active");
                spanBuilder.setStartTime(bwActiveReqStart);
                Span span = spanBuilder.startSpan();
                span.setAttribute("indavg_0",dur);
                span.setAttribute("dim_0", uri);
                span.setAttribute("dim_1",bwFlagged);
                span.setAttribute("dim_2",oaid);
                if (TextUtils.equals(DUANJU_SKTPBW,bizScene)) {
                }

                for (Map.Entry<String, Long> entry : omap.entrySet()) {
                    span.setAttribute(entry.getKey(), entry.getValue());
                }
                span.endAt(bwActiveReqEnd);
            } else {
                // An activation without a link ends a normal-start trace, but a link-launched
                // trace keeps running.
                if (!lahuoStart) enabled = false;
            }
        });
    }

    /**
     * 汇总核心耗时为一条 t2 事件：
     * 起始时刻：web_start（coreOnLoadUrlTime）
     * 结束时刻：t2时刻，由调用方传入 endAtMs
     */
    public static void traceT2(long endAtMs, Map urlInfo, String onLoadUrl) {
        // Does not check `enabled` itself; dispatchWebEvent checks it before calling.
        if (!shouldTrace("onTraceT2")) return;
        t2Time = endAtMs;

        SpanBuilder spanBuilder = createEvent("t2");
        spanBuilder.setStartTime(coreOnLoadUrlTime);
        Span span = spanBuilder.startSpan();

        // Computed after t2Time is set. For example, web_start at 1000 and endAtMs at 1800 give
        // c_app_t2 of "800".
        Map<String, Object> common = collectTimings();

        // Each core detail is copied under its new name only when present.
        if (urlInfo != null && !urlInfo.isEmpty()) {
            putIfNotNull(common,"t_core_rpb",urlInfo.get("rpb"));
            putIfNotNull(common,"t_core_rpc",urlInfo.get("rpc"));
            putIfNotNull(common,"t_core_mrsct",urlInfo.get("mrsct"));
            putIfNotNull(common,"t_core_mrfct",urlInfo.get("mrfct"));
            putIfNotNull(common,"t_core_bcn",urlInfo.get("bcn"));
            putIfNotNull(common,"t_core_rcn",urlInfo.get("rcn"));
            putIfNotNull(common,"prechc",urlInfo.get("prechc"));
        }
        // Only the listed compass event ids are copied; missing ids are skipped.
        Map<Integer, Long> map = WebCompass.getInstance().getEventTimes();
        if (map != null && !map.isEmpty()) {
            putIfNotNull(common,"t_cmps_u4_ready",map.get(1));
            putIfNotNull(common,"t_cmps_u4_pars_init_start",map.get(2));
            putIfNotNull(common,"t_cmps_pars_inited",map.get(3));
            putIfNotNull(common,"t_cmps_compass_inited",map.get(4));
            putIfNotNull(common,"t_cmps_pars_so_load",map.get(6));
            putIfNotNull(common,"t_cmps_pars_resource_index_load",map.get(7));
            putIfNotNull(common,"t_cmps_pars_bundle_index_load",map.get(8));
            putIfNotNull(common,"t_cmps_pars_bundle_info_load",map.get(9));
        }

        for (String key : common.keySet()) {
            span.setAttribute(key, common.get(key));
        }
        span.setAttribute("dim_0",onLoadUrl);
        span.endAt(endAtMs);   // ← 用真正的 t2 时刻
        // Clears the switch after the span ends, so events arriving afterwards are ignored.
        enabled = false;
        StartupTheater.INSTANCE.startStage(StartupStage.FREEDOM);
        // A second snapshot for the log line. Entries that collectTimings omits because their
        // value was not positive come out as the string "null" here.
        Map<String, Object> log = collectTimings();
        Map<String,String> logMap = new HashMap<>();
        logMap.put("user_t2",String.valueOf(log.get("c_user_t2")));
        logMap.put("c_app_total",String.valueOf(log.get("c_app_total")));
        logMap.put("core_t2",String.valueOf(log.get("core_t2")));
        logMap.put("core_mct",String.valueOf(log.get("core_mct")));
        // Raw differences with no > 0 guard, so a missing stamp shows up as a negative or very
        // large value.
        logMap.put("bw_req",String.valueOf(bwActiveReqEnd - bwActiveReqStart));
        logMap.put("load_url_gap",String.valueOf(loadUrlTime - maybeLoadUrlTime));
        Log.e(TAG, "QuarkStart: " + new Gson().toJson(logMap));
    }


    /**
     * 计算总耗时, 归类耗时
     * @return 原始时间戳map, 另外展示分类耗时
     */
    public static Map<String, Object> collectTimings() {
        Map<String, Object> m = new HashMap<>();
        final long coldAppStart = StartUpBenchmark.getColdAppStartTime();
        final long coldAppEnd = StartUpBenchmark.getColdAppEndTime();
        // Time from licence show to accept, removed from every app-relative duration. For example,
        // cold start at 1000, licence 2000–5000 (uTime 3000) and load URL at 6500 give c_app_total
        // = 6500 - 1000 - 3000 = 2500.
        final long uTime = licenceShowEnd - licenceShowStart;

        final long f1 = RuntimeSettings.sFirstDrawTimeMillis - coldAppStart - uTime;
        // Derived durations that come out non-positive are left out. c_licence and c_app_t2 are
        // always written, c_licence as a Long and the rest as Strings.
        if (f1 > 0) m.put("c_first_draw", String.valueOf(f1));
        final long c1 = webCoreInitStart - coldAppStart - uTime;
        if (c1 > 0) m.put("c_app_s_core_s", String.valueOf(c1));
        final long c2 = webCoreInitEnd - webCoreInitStart;
        if (c2 > 0) m.put("c_core_init",String.valueOf(c2));
        final long c3 = webViewBuildStart - webCoreInitEnd;
        if (c3 > 0) m.put("c_core_e_web_s", String.valueOf(c3));
        final long c4 = webViewBuildEnd - webViewBuildStart;
        if (c4 > 0) m.put("c_web_create", String.valueOf(c4));
        final long c5 = loadUrlTime - webViewBuildEnd;
        if (c5 > 0) m.put("c_web_e_load_url", String.valueOf(c5));
        final long c6 = loadUrlTime - coldAppStart - uTime;
        if (c6 > 0) m.put("c_app_total", String.valueOf(c6));
        final long c7 = t2Time - coldAppStart - uTime;
        if (c7 > 0) m.put("c_user_t2", String.valueOf(c7));
        m.put("c_licence", uTime);
        m.put("c_app_t2",String.valueOf(t2Time - coreOnLoadUrlTime));
        // The four core values are written together whenever coreT0 is non-empty, even if the
        // others are null.
        if (!TextUtils.isEmpty(coreT0)) {
            m.put("core_t0", coreT0);
            m.put("core_t1", coreT1);
            m.put("core_t2", coreT2);
            m.put("core_mct", coreMct);
        }
        m.put("c_oaid", oaid);
        m.put("t_app_c_s", coldAppStart);
        m.put("t_app_c_e", coldAppEnd);
        m.put("t_core_load_s", webCoreInitStart);
        m.put("t_core_load_e", webCoreInitEnd);
        m.put("t_webview_build_s", webViewBuildStart);
        m.put("t_webview_build_e", webViewBuildEnd);
        m.put("t_maybe_load_url", maybeLoadUrlTime);
        m.put("t_load_url", loadUrlTime);
        m.put("t_licence_s", licenceShowStart);
        m.put("t_licence_e", licenceShowEnd);
        m.put("t_first_draw",RuntimeSettings.sFirstDrawTimeMillis);
        m.put("t_bw_active_req_s",bwActiveReqStart);
        m.put("t_bw_active_req_e",bwActiveReqEnd);
        m.put("t_core_on_load_url",coreOnLoadUrlTime);
        m.put("t_process_url",processQuarkLinkTime);
        m.put("t_receive_intent",receiveIntentTime);
        m.put("t_pre_fetch",preFetchTime);
        m.put("t_pre_fetch_req",preFetchReqTime);
        m.put("t_compass_set_url",compassSetUrlTime);
        m.put("t_network_delegate",networkDelegateTime);
        m.put("t_handle_loadurl",handleLoadUrlTime);
        m.put("t_t0", t0Time);
        m.put("t_t1", t1Time);
        m.put("t_t2", t2Time);
        m.put("t_t3", t3Time);
        m.put("t_t2_p80", t2p80Time);
        m.put("t_home_page",homePageTime);
        m.put("b_lahuo_buwang",bwFlagged);
        m.put("count_on_load_url",onLoadUrlCount);
        m.put("count_t0",t0Count);
        DeeplinkRenewManager deeplinkRenewManager = DeeplinkRenewManager.INSTANCE;
        // Differences taken straight from the renew manager's stamps; if both stamps are unset,
        // the result is 0.
        long t4renewWait = deeplinkRenewManager.getResultTime() - deeplinkRenewManager.getRequestTime();
        m.put("c_renew_wait",t4renewWait);
        long t4renewCost = deeplinkRenewManager.getEndTime() - deeplinkRenewManager.getStartTime();
        m.put("c_renew_req",t4renewCost);
        m.put("b_renew_fallback",deeplinkRenewManager.isFinished());
        m.put("b_renew",deeplinkRenewManager.isInProgress());
        return m;
    }

    /**
     * Copies every collectTimings entry onto the span as an attribute.
     */
    private static void fillCommonDims(Span span) {
        Map<String, Object> m = collectTimings();
        if (m.isEmpty()) return;
        for (String key : m.keySet()) {
            span.setAttribute(key, m.get(key));
        }
    }

    public static SpanBuilder createEvent(String spanName) {
        // Double-checked lazy init; the lock is taken only while the tracer is still null.
        if (tracer == null) {
            synchronized (ActivePromotionTrace.class) {
                if (tracer == null) {
                    TraceOptions options = new TraceOptions();
                    options.forceUpload = true;
                    TracerBuilder builder = TraceProvider.getInstance().newTracerBuilder("active_promotion");
                    builder.setConfig(options);
                    tracer = builder.build();
                }
            }
        }
        // Resources are rewritten on every call, so each span carries the URL, scene and channel
        // values current at its creation.
        tracer.putResource("dim_0", entryUrl);
        tracer.putResource("dim_1", srcChannel);
        tracer.putResource("dim_4", currentUrl);
        tracer.putResource("dim_5", "1");
        tracer.putResource("dim_6", RuntimeSettings.sIsColdStart ? "0" : "1"); // 直下 or 热启
        tracer.putResource("dim_7", UtBootStatHelper.getInstance().getBootScene().getDesc());
        tracer.putResource("dim_8", bizScene);
        tracer.putResource("dim_9", ChannelUtil.isLiteVersion() ? "1" : "0"); // 是否极速版
        tracer.putResource("dim_10", SgiUtils.getPreRenderLevel());
        tracer.putResource("dim_11", DeeplinkRenewManager.INSTANCE.isInProgress() ? "1" : "0");
        SpanBuilder span = new SpanBuilder(spanName, tracer);
        // The span id is the event name, so repeated events with the same name share an id.
        span.setSpanId(spanName);
        span.setTraceId(traceId);
        if (rootSpan != null) span.setParent(rootSpan);
        return span;
    }

    public static void putIfNotNull(Map<String, Object> m, String k, Object v) {
        if (v != null) m.put(k, v);
    }

    /**
     * Runs its own fired check instead of shouldTrace, so the switch preference is ignored. A
     * second call turns tracing off for the rest of the process.
     */
    public static void startActivePromotion(String qkLink) {
        ConcurrentHashMap<String, Boolean> firedEvents = (ConcurrentHashMap<String, Boolean>) ActivePromotionTrace.firedEvents;
        boolean key = firedEvents.containsKey("activePromotionStart");
        firedEvents.put("activePromotionStart", Boolean.TRUE);
        if (key) {
            enabled = false;
            return;
        }
        receiveIntentTime = System.currentTimeMillis();
        // Resolves bizScene and the target URL before tracing is switched on.
        updateSourceInfo(qkLink);
        String entryLink = "";
        if (!TextUtils.isEmpty(qkLink)) entryLink = qkLink;
        // Unlike the other setters, this overwrites any earlier entry URL whenever the link is
        // non-empty.
        if (!TextUtils.isEmpty(entryLink)) {
            entryUrl = entryLink;
        }
        lahuoStart = true;
        enabled = true;
        sourceTag = DM_LAH;
        String src = "";
        try {
            String qk = "";
            // A missing src_ch gives null, and a parse failure leaves "", so srcChannel can be
            // either.
            if (!TextUtils.isEmpty(entryLink)) qk = Uri.parse(entryLink).getQueryParameter("src_ch");
            src = qk;
        } catch (Throwable t) {}
        srcChannel = src;
        q0(() -> {
            rootSpan = createEvent("active_promotion_root").startSpan();
            rootSpan.end();
            Span appStartSpan = createEvent("app_start").startSpan();
            appStartSpan.end();
        });
    }

    public static void dispatchWebEvent(Object data, UCExtension extension, int eventCode) {
        if (!enabled) {
            return;
        }
        // Events are accepted only from a traced web scene and only after traceLoadUrl captured an
        // extension. A null extension passes the extension check.
        if (!(data instanceof HashMap<?, ?>)) return;
        if (!(TextUtils.equals(bizScene,"web") || TextUtils.equals(bizScene,DUANJU_SKTPBW) || TextUtils.equals(bizScene,NOVEL_SKTPBW))) return;
        if (extensionHash == 0) return;
        if (extension != null && extension.hashCode() != extensionHash) return;
        HashMap<String, Object> map = (HashMap<String, Object>) data;
        String onLoadUrl = (String) map.get("url");
        if (TextUtils.isEmpty(onLoadUrl) || "ext:lp:home".equals(onLoadUrl)) return;
        long ts = 0;
        // The time field is decimal seconds. For example, "12.5" becomes 12500 ms, and an empty or
        // unparseable value becomes 0.
        String timeVal = (String) map.get("time");
        if (!TextUtils.isEmpty(timeVal)) {
            try {
                ts = (long) (Double.parseDouble(timeVal) * 1000L);
            } catch (NumberFormatException e) {
                ts = 0;
            }
        }
        if (eventCode == CMS_WEB_START) {
            long current = ts;
            // Counters are bumped before the dedup check, so they count every matching event.
            onLoadUrlCount ++;
            q0(() -> {
                if (!shouldTrace("onWebStartEvent")) return;
                coreOnLoadUrlTime = current;
                SpanBuilder spanBuilder = createEvent("web_start");
                spanBuilder.setStartTime(coreOnLoadUrlTime);
                Span span = spanBuilder.startSpan();
                span.setAttribute("dim_0", onLoadUrl);
                // A zero-length span marking when the core began loading the URL; later spans
                // start from this time.
                span.endAt(current);
            });
        } else if (eventCode == CMS_T0) {
            long current = ts;
            t0Count++;
            q0(() -> {
                if (!shouldTrace("onTraceT0")) return;
                t0Time = current;
                SpanBuilder spanBuilder = createEvent("t0");
                // Runs from web_start to the reported t0; if no web_start was seen, the start is
                // 0.
                spanBuilder.setStartTime(coreOnLoadUrlTime);
                Span span = spanBuilder.startSpan();
                fillCommonDims(span);
                span.setAttribute("dim_0", onLoadUrl);
                span.endAt(current);
            });
        } else if (eventCode == CMS_T1) {
            long current = ts;
            q0(() -> {
                if (!shouldTrace("onTraceT1")) return;
                t1Time = current;
                SpanBuilder spanBuilder = createEvent("t1");
                spanBuilder.setStartTime(coreOnLoadUrlTime);
                Span span = spanBuilder.startSpan();
                fillCommonDims(span);
                span.setAttribute("dim_0", onLoadUrl);
                span.endAt(current);
                // After t1 the startup moves to the READY stage.
                StartupTheater.INSTANCE.startStage(StartupStage.READY);
            });
        } else if (eventCode == CMS_T3) {
            long current = ts;
            q0(() -> {
                if (!shouldTrace("onTraceT3")) return;
                t3Time = current;
                SpanBuilder spanBuilder = createEvent("t3");
                spanBuilder.setStartTime(coreOnLoadUrlTime);
                Span span = spanBuilder.startSpan();
                fillCommonDims(span);
                span.setAttribute("dim_0", onLoadUrl);
                // For example, web_start at 1000 and t3 at 2500 give indavg_0 = 1500.
                span.setAttribute("indavg_0",t3Time - coreOnLoadUrlTime);
                span.endAt(t3Time);
            });
        } else if (eventCode == CMS_T2L) {
            // The core values are stored before traceT2 runs so that its collectTimings picks them
            // up. They are overwritten on every such event, even after t2 was traced.
            long lts = NumberParser.parseLong((String) map.get("t2l_ts"));
            t2p80Time = NumberParser.parseLong((String) map.get("ts"));
            coreT0 = (String) map.get("t0");
            coreT1 = (String) map.get("t1");
            coreT2 = (String) map.get("t2");
            coreMct = (String) map.get("mct");
            q0(() -> traceT2(lts, map,onLoadUrl));
        }
    }

    public static void traceWebCoreLoadDetail(HashMap<String, String> map) {
        q0(() -> {
            // A null map throws inside q0 and is only logged.
            if (!enabled) return;
            if (!shouldTrace("onWebCoreLoadDetail")) return;
            Span span = createEvent("webcore_load_detail").startSpan();
            if (!map.isEmpty()) {
                for (String key : map.keySet()) {
                    span.setAttribute(key, map.get(key));
                }
            }
            span.end();
        });
    }

    public static void traceEventPair(String event, String params) {
        q0(new RenewUrlTraceRunnable(event, params));
    }

    /**
     * Not gated by `enabled`. The URL in "_furl" must match the current path, so it does nothing
     * until updateSourceInfo has resolved a target.
     */
    public static void traceT1T3Detail(HashMap<String, String> map) {
        q0(() -> {
            if (map == null) return;
            if (!map.containsKey("_furl")) return;
            String current = map.get("_furl");
            if (!isCurrentPath(current)) return;
            if (!shouldTrace("onT1T3Detail")) return;

            Span span = createEvent("web_t1t3detail").startSpan();

            fillCommonDims(span);

            if (!map.isEmpty()) {
                for (String key : map.keySet()) {
                    span.setAttribute(key, map.get(key));
                }
            }
            span.end();
            // Moves the stage to FREEDOM without clearing `enabled`.
            StartupTheater.INSTANCE.startStage(StartupStage.FREEDOM);
        });
    }

    public static void traceSetRenewUrl(String url) {
        // Not gated by `enabled` or shouldTrace, so every call re-resolves the source and records
        // a span from renew start to renew end.
        q0(() -> {
            DeeplinkRenewManager renewManager = DeeplinkRenewManager.INSTANCE;
            long startTime = renewManager.getStartTime();
            long endTime = renewManager.getEndTime();
            long requestTime = renewManager.getRequestTime();
            long renewWait = renewManager.getResultTime() - requestTime;
            updateSourceInfo(url);
            SpanBuilder spanBuilder = createEvent("set_renew_url");
            spanBuilder.setStartTime(startTime);
            Span span = spanBuilder.startSpan();
            span.setAttribute("indavg_0", endTime - startTime);
            span.setAttribute("indavg_1", renewWait);
            span.endAt(endTime);
        });
    }

    /**
     * Resolves the link and updates the scene and target only when the result is an http(s) URL.
     * Otherwise all fields stay as they were.
     */
    private static void updateSourceInfo(String qkLink) {
        final QkLinkHelper helper = QkLinkHelper.INSTANCE;
        String u = helper.resolveUrl(qkLink);
        if (!TextUtils.isEmpty(u) && u.startsWith("http")) {
            // The checks run in this order: the novel open URL, then native hot novel, then the
            // short-drama drarator tag, and finally the generic placement. The first one that
            // matches wins.
            if (helper.isQkBizLink(u)) {
                AdRequestParams params = helper.parseDeeplink(u);
                if (params != null) {
                    String openWebUrl = QuarkLinkHelper.getNovelOpenUrl(params);
                    if (!TextUtils.isEmpty(openWebUrl)) {
                        bizScene = NOVEL_SKTPBW;
                        // A novel open URL replaces the target. The native hot novel and
                        // short-drama branches change the scene but keep the previous currentUrl.
                        currentUrl = openWebUrl;
                    } else if (QuarkLinkHelper.isNativeHotNovel(params)) {
                        bizScene = NOVEL_SKTPBW;
                    } else if (TextUtils.equals("novel",params.getPlacementId())
                            && TextUtils.equals("drarator",params.getTemplateId())
                            && TextUtils.equals("zhaoduanju",params.getExtraOrDefault("selectTag",""))) {
                        bizScene = DUANJU_SKTPBW;
                    } else {
                        String tId = params.getPlacementId();
                        // A link without a placement id falls back to the generic "web" scene, and
                        // its request id becomes the target URL.
                        if (TextUtils.isEmpty(tId)) tId = "web";
                        bizScene = tId;
                        pageType = params.getTemplateId();
                        currentUrl = params.getRequestId();
                    }
                }
            } else {
                // For non-business links, a non-empty forward_url parameter becomes the target
                // when valid; otherwise the resolved URL itself is used.
                if (u.contains("forward_url") && !TextUtils.isEmpty(URLUtil.getParamFromUrl(u, "forward_url"))) {
                    bizScene = "web";
                    String forwardUrl = URLUtil.getParamFromUrl(u, "forward_url");
                    // Only values starting with a percent-encoded https scheme are decoded; other
                    // encoded forms reach isValidUrl unchanged.
                    if (!TextUtils.isEmpty(forwardUrl) && forwardUrl.startsWith("https%3A%2F")) forwardUrl = URLUtil.decode(forwardUrl);
                    if (URLUtil.isValidUrl(forwardUrl)) {
                        currentUrl = forwardUrl;
                    } else {
                        currentUrl = u;
                    }
                } else {
                    bizScene = "web";
                    currentUrl = u;
                }
            }
            // Recomputed even when a branch left currentUrl unchanged, or when the deeplink failed
            // to parse.
            currentUrlPath = stripQuery(currentUrl);
        }
    }

    public static void traceAppBootFinish() {
        q0(() -> {
            if (!enabled) return;
            if (!shouldTrace("appBootFinish")) return;
            long s = System.currentTimeMillis();
            SpanBuilder spanBuilder = createEvent("app_boot_finish");
            // Spans from the benchmark's boot start to the current time.
            spanBuilder.setStartTime(StartUpBenchmark.getAppBootStartTime());
            Span span = spanBuilder.startSpan();
            fillCommonDims(span);
            if (TextUtils.equals(DUANJU_SKTPBW,bizScene)) {

            } else if (TextUtils.equals(NOVEL_SKTPBW, bizScene)) {
                // Only the novel scene adds the target URL to this span.
                span.setAttribute("dim_0", currentUrl);
            }
            span.endAt(s);
        });
    }
}
