/*
 * Fixed entry points for the app_startup trace. Each call forwards to StartupTraceUtils with the
 * current trace id from AppLaunchTraceHelper and the trace name app_startup. Start and end calls
 * open or close spans such as appworker_init, bandwidth, web_core, cms_req_<event>, quark_link and
 * compass_pars. Paired startX/endX calls around a step record a start time in TraceTimer, then
 * turn the elapsed time into an event on that step's span. The end calls split TraceTimer's
 * result: timing.start, timing.end and any status keys become the event's attributes, while
 * timing.cost moves into a span attribute named indavg_N, where N differs between the steps of one
 * span.
 */
package com.alrivik.feature.trace;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.startup.trace.AppLaunchTraceHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StartupTracer {
    /**
     * The only code treated as success; endSpanWithCode turns every other value into an error
     * status.
     */
    public static final int SUCCESS_CODE = 0;
    private static final Map<String, Boolean> started = new ConcurrentHashMap();
    // Last pelvedor status, reported when the bandwidth span ends.
    private static int bandwidthStatus = -1;
    // Trace mode of the start-up; JsSdkManager reads it when its init begins.
    public static int sTraceMode;

    /** Starts the appworker_init span, with the same parent AppWorkerController gives it. */
    public static void startAppWorkerInit() {
        StartupTraceUtils.startRootSpan("appworker_init", "AppworkerManager", AppLaunchTraceHelper.getTraceId(), "", "app_startup");
    }

    public static void endAppWorkerInit() {
        endSpanWithCode("appworker_init", SUCCESS_CODE, null);
    }

    public static void startBandwidth() {
        // Ended later by endBandwidth; it is parented on appworker_init.
        StartupTraceUtils.startRootSpan("bandwidth", "appworker_init", AppLaunchTraceHelper.getTraceId(), "", "app_startup");
    }

    public static void endBandwidth() {
        // Reports -1 unless endBandwidthPelvedor ran first.
        endSpanWithCode("bandwidth", bandwidthStatus, null);
    }

    /**
     * Worked example: startBandwidthPelvedor at t=1000, then this call at t=1250 with code 3. It
     * adds event bandwidth.pelvedor with timing.start 1000, timing.end 1250 and status.code 3, and
     * sets indavg_0=250 on span bandwidth. The code is also kept for endBandwidth.
     */
    public static void endBandwidthPelvedor(int code) {
        bandwidthStatus = code;
        Map<String, Object> map = TraceTimer.endTiming("bandwidth", "bandwidth.pelvedor", null);
        map.put("status.code", Integer.valueOf(code));
        map.put("status.message", "");
        Map<String, Object> m = new HashMap<>();
        // Always true, since endTiming always fills timing.cost. Removing it keeps the cost out of
        // the event attributes.
        if (map.containsKey("timing.cost")) {
            m.put("indavg_0", map.remove("timing.cost"));
        }
        reportSpanEvent("bandwidth.pelvedor", "bandwidth", map, m);
    }

    public static void startBandwidthPelvedor() {
        recordStartTime("bandwidth", "bandwidth.pelvedor");
    }

    /**
     * methodName goes into dim_1 next to indavg_1, so neither clashes with indavg_0 from the
     * pelvedor step on the same span.
     */
    public static void endBandwidthPending(String methodName) {
        Map<String, Object> map = TraceTimer.endTiming("bandwidth", "bandwidth.pending", null);
        Map<String, Object> m = new HashMap<>();
        m.put("dim_1", methodName);
        if (map.containsKey("timing.cost")) {
            m.put("indavg_1", map.remove("timing.cost"));
        }
        reportSpanEvent("bandwidth.pending", "bandwidth", map, m);
    }

    public static void startBandwidthPending() {
        recordStartTime("bandwidth", "bandwidth.pending");
    }

    public static void endWebCore(int code) {
        endSpanWithCode("web_core", code, null);
    }

    public static void endWebCoreSpan(int code) {
        endSpanWithCode("web_core", code, null);
    }

    public static void startWebCore() {
        StartupTraceUtils.startRootSpan("web_core", "app_startup_root", AppLaunchTraceHelper.getTraceId(), "", "app_startup");
    }

    public static void startCmsNetworkRequest(String cmsEvent) {
        // The TraceTimer key becomes cms_req_<cmsEvent>_cms_req.network_request_<cmsEvent>, so
        // requests for different events are timed separately.
        recordStartTime("cms_req_" + cmsEvent, "cms_req.network_request_" + cmsEvent);
    }

    public static void endCmsNetworkRequest(String cmsEvent, int httpCode) {
        Map<String, Object> map = TraceTimer.endTiming("cms_req_" + cmsEvent, "cms_req.network_request_" + cmsEvent, null);
        Map<String, Object> m = new HashMap<>();
        m.put("dim_2", httpCode);
        if (map.containsKey("timing.cost")) {
            m.put("indavg_0", map.remove("timing.cost"));
        }
        // The event name drops the cmsEvent suffix; the span id cms_req_<cmsEvent> tells the
        // requests apart.
        reportSpanEvent("cms_req.network_request", "cms_req_" + cmsEvent, map, m);
    }

    public static void startCmsDataParse(String cmsEvent) {
        recordStartTime("cms_req_" + cmsEvent, "cms_req.data_parse_" + cmsEvent);
    }

    public static void endCmsDataParse(String cmsEvent, int code) {
        Map<String, Object> map = TraceTimer.endTiming("cms_req_" + cmsEvent, "cms_req.data_parse_" + cmsEvent, null);
        Map<String, Object> m = new HashMap<>();
        m.put("dim_3", code);
        if (map.containsKey("timing.cost")) {
            m.put("indavg_1", map.remove("timing.cost"));
        }
        reportSpanEvent("cms_req.data_parse", "cms_req_" + cmsEvent, map, m);
    }

    /**
     * Any non-zero code is reported as -1, so the status message is "-1"; dim_1 carries cmsEvent.
     */
    public static void endCmsRequest(String cmsEvent, int code) {
        Map<String, Object> m = new HashMap<>();
        m.put("dim_1", cmsEvent);
        endSpanWithCode("cms_req_" + cmsEvent, code == 0 ? SUCCESS_CODE : -1, m);
    }

    public static void startQuarkLink() {
        StartupTraceUtils.startRootSpan("quark_link", "app_startup_root", AppLaunchTraceHelper.getTraceId(), "", "app_startup");
        // Also starts the whole-link timer with an empty event name (key quark_link_), which
        // endQuarkLink reads back.
        recordStartTime("quark_link", "");
    }

    public static void startQuarkLinkParse() {
        recordStartTime("quark_link", "quark_link.parse");
    }

    public static void endQuarkLinkParse(int code, boolean linkHit, String qkId, String link) {
        Map<String, Object> map = TraceTimer.endTiming("quark_link", "quark_link.parse", null);
        map.put("status.code", Integer.valueOf(code));
        map.put("status.message", "");
        Map<String, Object> m = new HashMap<>();
        if (map.containsKey("timing.cost")) {
            m.put("indavg_1", map.remove("timing.cost"));
        }
        m.put("dim_3", qkId);
        m.put("dim_4", Boolean.valueOf(linkHit));
        // The link is URI-encoded before it goes into dim_2; a null or empty link is stored as "".
        String encode = "";
        if (!TextUtils.isEmpty(link)) {
            encode = Uri.encode(link);
        }
        m.put("dim_2", encode);
        reportSpanEvent("quark_link.parse", "quark_link", map, m);
    }

    public static void startQuarkLinkAction() {
        recordStartTime("quark_link", "quark_link.action");
    }

    public static void endQuarkLinkAction(int code) {
        Map<String, Object> map = TraceTimer.endTiming("quark_link", "quark_link.action", null);
        map.put("status.code", Integer.valueOf(code));
        map.put("status.message", "");
        Map<String, Object> m = new HashMap<>();
        if (map.containsKey("timing.cost")) {
            m.put("indavg_2", map.remove("timing.cost"));
        }
        reportSpanEvent("quark_link.action", "quark_link", map, m);
    }

    /**
     * Ends the timer begun in startQuarkLink. The raw code stays in dim_1 and the total time goes
     * into indavg_0, while the span status gets only 0 or -1.
     */
    public static void endQuarkLink(int code) {
        Map<String, Object> map = TraceTimer.endTiming("quark_link", "", null);
        Map<String, Object> m = new HashMap<>();
        m.put("dim_1", Integer.valueOf(code));
        if (map.containsKey("timing.cost")) {
            m.put("indavg_0", map.remove("timing.cost"));
        }
        endSpanWithCode("quark_link", code == SUCCESS_CODE ? SUCCESS_CODE : -1, m);
    }

    public static void startCompassPars() {
        // Parented on web_core.
        StartupTraceUtils.startRootSpan("compass_pars", "web_core", AppLaunchTraceHelper.getTraceId(), "", "app_startup");
    }

    public static void startCompassParsing() {
        recordStartTime("compass_pars", "compass_pars.pars");
    }

    public static void endCompassParsing() {
        Map<String, Object> map = TraceTimer.endTiming("compass_pars", "compass_pars.pars", null);
        Map<String, Object> m = new HashMap<>();
        if (map.containsKey("timing.cost")) {
            m.put("indavg_0", map.remove("timing.cost"));
        }
        reportSpanEvent("compass_pars.pars", "compass_pars", map, m);
    }

    public static void startCompassCompass() {
        recordStartTime("compass_pars", "compass_pars.compass");
    }

    public static void endCompassCompass() {
        Map<String, Object> map = TraceTimer.endTiming("compass_pars", "compass_pars.compass", null);
        Map<String, Object> m = new HashMap<>();
        if (map.containsKey("timing.cost")) {
            m.put("indavg_1", map.remove("timing.cost"));
        }
        reportSpanEvent("compass_pars.compass", "compass_pars", map, m);
    }

    /** Ends the compass_pars.compass timing that startCompassCompass began before initCompass. */
    public static void endCompassInit() {
        endCompassCompass();
    }

    public static void endCompassPars() {
        // An empty map is skipped by onSpanEnd, just like null.
        endSpanWithCode("compass_pars", SUCCESS_CODE, new HashMap());
    }

    /**
     * success is code == 0, and the message is the code as text, so -1 gives "-1".
     */
    private static void endSpanWithCode(String spanId, int code, Map<String, Object> params) {
        StartupTraceUtils.onSpanEndSimple(spanId, AppLaunchTraceHelper.getTraceId(), "app_startup", code == 0, String.valueOf(code), params);
    }

    /**
     * A second start for the same tag and event before its end overwrites the first start time.
     */
    private static void recordStartTime(String tag, String eventName) {
        TraceTimer.startTiming(tag, eventName, System.currentTimeMillis());
    }

    /**
     * eventTiming becomes the event's attributes (an event is added only if it is non-empty), and
     * eventMap becomes span attributes.
     */
    private static void reportSpanEvent(String eventName, String spanId, Map<String, Object> eventTiming, Map<String, Object> eventMap) {
        StartupTraceUtils.addSpanEvent(eventName, spanId, AppLaunchTraceHelper.getTraceId(), "app_startup", eventTiming, eventMap);
    }

    public static void reportCompassPrefetch(String bundleName) {
        Map<String, Object> eventMap = new HashMap<>();
        // Start and end come from two separate clock reads, so they can differ by a millisecond.
        // The empty map leaves the span's attributes untouched.
        eventMap.put("timing.start", Long.valueOf(System.currentTimeMillis()));
        eventMap.put("timing.end", Long.valueOf(System.currentTimeMillis()));
        eventMap.put("bundle_name", bundleName);
        reportSpanEvent("compass_pars.prefetch", "compass_pars", eventMap, new HashMap());
    }

    /** Marks the first page load of the start-up (its url or channel) as a zero-length event of the start-up root span. */
    public static void recordUrl(String url) {
        Map<String, Object> eventMap = new HashMap<>();
        long now = System.currentTimeMillis();
        eventMap.put("timing.start", Long.valueOf(now));
        eventMap.put("timing.end", Long.valueOf(now));
        eventMap.put("url", url);
        reportSpanEvent("load_url", "app_startup_root", eventMap, new HashMap());
    }
}
