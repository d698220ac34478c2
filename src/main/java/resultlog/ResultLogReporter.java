package resultlog;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reports the stages of loading a camera search result (request, load start, result, errors) as one custom stat
 * event. Every report carries the trace id of the current search session; the chid of the last request reported is
 * kept so a late error can be matched to the request it belongs to.
 */
public final class ResultLogReporter {

    private static final String EVENT_NAME = "camera_result_log";

    private static volatile String sTraceId;
    private static volatile String sCurrentChid;
    private static final Map<String, String> sExtras = new ConcurrentHashMap<>();

    private ResultLogReporter() {
    }

    /** Starts a new search session: later reports carry this trace id. */
    public static void setTraceId(String traceId) {
        sTraceId = traceId;
    }

    /** Adds values (e.g. the request host) that every later report of the session carries. */
    public static void putExtras(Map<String, String> extras) {
        sExtras.putAll(extras);
    }

    /** The chid of the last request reported, or null before any. */
    public static String getCurrentChid() {
        return sCurrentChid;
    }

    public static void report(Map<String, ?> params) {
        HashMap<String, String> all = new HashMap<>(sExtras);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                all.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        String chid = all.get("chid");
        if (chid != null) {
            sCurrentChid = chid;
        }
        if (sTraceId != null) {
            all.put("trace_id", sTraceId);
        }
        StatAgent.onCustomEvent(EVENT_NAME, all);
    }

    /** Reports an outcome: {@code success} is sent as "1" or "0" beside the given values. */
    public static void report(boolean success, Map<String, ?> params) {
        HashMap<String, Object> all = new HashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        all.put("success", success ? "1" : "0");
        report(all);
    }

    public static void reportResult(boolean success, Map<String, ?> params) {
        report(success, params);
    }

    public static void reportResult(Map<String, ?> params) {
        report(params);
    }

    public static void reportStatus(boolean success, Map<String, ?> params) {
        report(success, params);
    }

    public static void logResult(boolean success, Map<String, ?> params) {
        report(success, params);
    }

    public static void log(Map<String, ?> params) {
        report(params);
    }

    public static void reportResultData(Map<String, ?> params) {
        report(params);
    }

    /** Reports that the result page starts loading. */
    public static void reportLoadStart(Map<String, ?> params) {
        HashMap<String, Object> all = new HashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        all.put("stage", "load_start");
        report(all);
    }
}
