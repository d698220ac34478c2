/*
 * Builds string parameter maps for trace events and either commits them to the stat session or
 * sends them through ReportUploader. Every map starts from newParams, which sets the event
 * category and the trace action, and each public method then adds its own fields as strings.
 * Committed events are silently skipped when no StatSession module is registered. Uploads also
 * merge in the session's public args when they are present.
 */
package app.valtetia;

import android.content.Context;

import com.uc.anticheat.drc.DRCReportType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.module.ModuleRegistry;
import app.module.StatSession;
import app.report.ReportUploader;

/**
 * Sends LorveRex trace events, all under event "LorveRex" with type 19999. Nothing is returned, so
 * callers cannot tell whether an event was sent or dropped.
 */
public class LorveRexReporter {
    /**
     * A fresh HashMap per call, so callers may add fields freely; ev_ct carries the event category
     * such as route_path.
     */
    private static Map<String, String> newParams(String paramName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", paramName);
        params.put("ev_ac", "trace");
        return params;
    }

    public static void reportSessionLifecycle(String session_id, String session_name, String session_src, String trigger_by, String trigger_src, long lifecycle_time) {
        Map<String, String> params = newParams("empty_session");
        params.put("session_id", session_id);
        params.put("session_name", session_name);
        params.put("session_src", session_src);
        params.put("trigger_by", trigger_by);
        params.put("trigger_src", trigger_src);
        // Long values are stored as decimal text, so 1500 becomes "1500", since all params are
        // strings.
        params.put("lifecycle_time", String.valueOf(lifecycle_time));
        commitEvent("LorveRex", 19999, "monitor", null, null, null, params);
    }

    public static void reportRouteFastSensor(Context context, String app_session, String page_session) {
        Map<String, String> params = newParams("route_fast_sensor");
        params.put("app_session", app_session);
        params.put("page_session", page_session);
        StatSession statSession = ModuleRegistry.get(StatSession.class);
        if (statSession != null && statSession.getPublicArgs() != null) {
            // Public args are copied after the method's own fields, so a public arg with the same
            // key, for example page_session, overwrites it.
            params.putAll(Collections.synchronizedMap(statSession.getPublicArgs()));
        }
        ReportUploader.upload(context, DRCReportType.LORVEREX, "LorveRex", 19999, "upload_session", null, null, params);
    }

    public static void reportStatError(String errorCase) {
        Map<String, String> params = newParams("stat_error");
        params.put("case", errorCase);
        commitEvent("LorveRex", 19999, "sensor", null, null, null, params);
    }

    /**
     * Looks up the StatSession module on each call; when it is absent the event is dropped with no
     * error.
     */
    private static void commitEvent(String event, int eventType, String action, String label, String arg1, String arg2, Map<String, String> params) {
        StatSession statSession = ModuleRegistry.get(StatSession.class);
        if (statSession != null) {
            statSession.commitSession(event, eventType, action, label, arg1, arg2, params);
        }
    }

    public static void reportRoutePath(String app_session, String page_session, int segmentIndex, boolean is_tf) {
        Map<String, String> params = newParams("route_path");
        params.put("app_session", app_session);
        params.put("page_session", page_session);
        params.put("segment_index", String.valueOf(segmentIndex));
        // Booleans are sent as "1" or "0".
        params.put("is_tf", is_tf ? "1" : "0");
        commitEvent("LorveRex", 19999, "upload_session", null, null, null, params);
    }

    /**
     * Uses the same route_path parameters as reportRoutePath but without segment_index, and
     * uploads through ReportUploader with the public args merged in instead of committing.
     */
    public static void uploadRoutePath(Context context, String app_session, String page_session, boolean is_tf) {
        Map<String, String> params = newParams("route_path");
        params.put("app_session", app_session);
        params.put("page_session", page_session);
        params.put("is_tf", is_tf ? "1" : "0");
        StatSession statSession = ModuleRegistry.get(StatSession.class);
        if (!(statSession == null || statSession.getPublicArgs() == null)) {
            params.putAll(statSession.getPublicArgs());
        }
        ReportUploader.upload(context, DRCReportType.LORVEREX, "LorveRex", 19999, "upload_session", null, null, params);
    }

    public static void reportCreateSession(String session_id) {
        Map<String, String> params = newParams("create_session");
        params.put("session_id", session_id);
        commitEvent("LorveRex", 19999, "monitor", null, null, null, params);
    }

    /**
     * Same shape as reportCreateSession, differing only in the report_session category.
     */
    public static void reportSession(String session_id) {
        Map<String, String> params = newParams("report_session");
        params.put("session_id", session_id);
        commitEvent("LorveRex", 19999, "monitor", null, null, null, params);
    }
}
