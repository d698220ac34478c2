package app.camera.stat;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Telemetry of the certificate export flow: one session holds requests; each report carries the result,
 * the request and session ids and the time since the request (and session) started.
 */
public class ExportStats {
    private static final String EVENT_PREFIX = "certificate_export_";

    private static String requestId = "";
    private static String sessionId = "";
    private static long requestStart;
    private static long sessionStart;

    public static void setRequestId(String id) {
        requestId = id == null ? "" : id;
    }

    public static void setSessionId(String id) {
        sessionId = id == null ? "" : id;
    }

    // ---- starts ----

    public static void startRequest() {
        requestStart = SystemClock.elapsedRealtime();
    }

    public static void markRequestStart() { startRequest(); }

    public static void startStats() { startRequest(); }

    public static void startProcess() { startRequest(); }

    public static void start() { startRequest(); }

    public static void markSessionStart() {
        sessionStart = SystemClock.elapsedRealtime();
    }

    /** The request is over: later reports carry no request cost until the next start. */
    public static void endRequest() {
        requestStart = 0;
    }

    /** Ends the session: ids and start times are cleared. */
    public static void flush() {
        requestId = "";
        sessionId = "";
        requestStart = 0;
        sessionStart = 0;
    }

    // ---- reports ----

    /** Adds the result and common fields to params without sending them. */
    public static void putResult(boolean success, Map<String, String> params) {
        if (params == null) return;
        params.put("success", success ? "1" : "0");
        putCommon(params);
    }

    public static void reportResult(boolean success, Map<String, String> params) { report("result", success, params); }

    public static void reportProcessEnd(boolean success, Map<String, String> params) { report("process_end", success, params); }

    public static void reportNoFace(boolean noFace, Map<String, String> params) { report("no_face", noFace, params); }

    public static void reportSuccess(boolean success, Map<String, String> params) { report("success", success, params); }

    public static void reportFailure(boolean success, Map<String, String> params) { report("failure", success, params); }

    public static void reportMatting(boolean success, Map<String, String> params) { report("matting", success, params); }

    public static void reportFilterDone(boolean success, Map<String, String> params) { report("filter_done", success, params); }

    public static void reportExportResult(boolean success, Map<String, String> params) { report("export_result", success, params); }

    public static void reportEditResult(boolean success, Map<String, String> params) { report("edit_result", success, params); }

    public static void reportFilterResize(Map<String, String> params) {
        Map<String, String> p = params == null ? new HashMap<String, String>() : params;
        putCommon(p);
        StatAgent.onCustomEvent(EVENT_PREFIX + "filter_resize", p);
    }

    public static void reportAutoFilter() {
        Map<String, String> p = new HashMap<>();
        putCommon(p);
        StatAgent.onCustomEvent(EVENT_PREFIX + "auto_filter", p);
    }

    /** Sends the collected step costs of one export. */
    public static void endStats(Map<String, String> stats) {
        Map<String, String> p = stats == null ? new HashMap<String, String>() : stats;
        putCommon(p);
        StatAgent.onCustomEvent(EVENT_PREFIX + "cost", p);
    }

    private static void report(String step, boolean success, Map<String, String> params) {
        Map<String, String> p = params == null ? new HashMap<String, String>() : params;
        putResult(success, p);
        StatAgent.onCustomEvent(EVENT_PREFIX + step, p);
    }

    private static void putCommon(Map<String, String> p) {
        long now = SystemClock.elapsedRealtime();
        p.put("request_id", requestId);
        p.put("session_id", sessionId);
        if (requestStart > 0) p.put("request_cost", String.valueOf(now - requestStart));
        if (sessionStart > 0) p.put("session_cost", String.valueOf(now - sessionStart));
    }
}
