package app.camera.stat2;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stats of a camera search result page: the web view events of the result page, and for one page the time from the
 * start of loading to the result load and to the content being shown.
 */
public class ResultEventTracker {

    private long startTime;

    /** Marks the start of loading the result page; later stages report the time since. */
    public void markStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    /** Reports that the result data arrived and the result page is loaded with it. */
    public void markResultLoad() {
        HashMap<String, String> params = new HashMap<>();
        putCost(params);
        StatAgent.onCustomEvent("camera_result_load", params);
    }

    /** Reports that the result page showed its content, with the values the page sent. */
    public void onResultContentShow(Map<String, String> pageParams) {
        HashMap<String, String> params = new HashMap<>();
        if (pageParams != null) {
            params.putAll(pageParams);
        }
        putCost(params);
        StatAgent.onCustomEvent("camera_result_content_show", params);
    }

    public void trackContentShow(Map<String, String> pageParams) {
        onResultContentShow(pageParams);
    }

    private void putCost(HashMap<String, String> params) {
        if (startTime > 0) {
            params.put("cost", String.valueOf(SystemClock.elapsedRealtime() - startTime));
        }
    }

    /** Reports one event of the result page's web view: its type and, when given, its data. */
    public static void onWebEvent(int eventType, Object data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event_type", String.valueOf(eventType));
        if (data != null) {
            params.put("event_data", String.valueOf(data));
        }
        StatAgent.onCustomEvent("camera_result_web_event", params);
    }

    public static void track(int eventType, Object data) {
        onWebEvent(eventType, data);
    }

    public static void trackEvent(int eventType, Object data) {
        onWebEvent(eventType, data);
    }

    public static void trackWebViewEvent(int eventType, Object data) {
        onWebEvent(eventType, data);
    }
}
