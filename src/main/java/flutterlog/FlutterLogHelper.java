package flutterlog;

import com.alrivik.business.stat.StatAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Statistics of the Flutter pages: render timings, script errors and whether the engine was already attached when
 * a page opened.
 */
public final class FlutterLogHelper {

    private static final String PAGE = "page_flutter";

    private FlutterLogHelper() {
    }

    private static void putAll(HashMap<String, String> out, Map<?, ?> in) {
        if (in == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : in.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                out.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
    }

    private static void putAll(HashMap<String, String> out, JSONObject in) {
        if (in == null) {
            return;
        }
        Iterator<String> keys = in.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = in.opt(key);
            if (value != null && !(value instanceof JSONObject)) {
                out.put(key, String.valueOf(value));
            }
        }
    }

    /** An event with the page's business info and its timings. */
    public static void report(String event, JSONObject bizInfo, Map<String, String> timeStat) {
        HashMap<String, String> params = new HashMap<>();
        putAll(params, bizInfo);
        putAll(params, timeStat);
        StatAgent.sendEvent(PAGE, event, params);
    }

    /** How long a page took from creation to its first render. */
    public static void reportRenderTime(long costMillis, String deepLink) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cost", String.valueOf(costMillis));
        params.put("url", deepLink == null ? "" : deepLink);
        StatAgent.sendEvent(PAGE, "render_time", params);
    }

    /** A page script error: the error fields and the call's parameters. */
    public static void logError(String event, JSONObject callParams, Map<?, ?> error) {
        HashMap<String, String> params = new HashMap<>();
        putAll(params, callParams);
        putAll(params, error);
        StatAgent.sendEvent(PAGE, event, params);
    }

    public static void logEngineAttached(boolean attached) {
        HashMap<String, String> params = new HashMap<>();
        params.put("attached", attached ? "1" : "0");
        StatAgent.sendEvent(PAGE, "engine_attached", params);
    }
}
