// Stand-in for the video engine's option-string helper (part of its library, not of this program): builds the
// JSON option values that MediaDownloader reads for "rw.instance.update_headers" / "rw.instance.switch_same_source".
package com.MelvaLor.Apollo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class StringUtil {

    private StringUtil() {
    }

    /** {"headers":{...}, extra keys...} */
    public static String convertToOptionValue(Map<String, String> headers, Map<String, String> extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("headers", toJson(headers));
            putAll(json, extra);
        } catch (JSONException ignored) {
            // keys are never null here
        }
        return json.toString();
    }

    /** {"url":..., "headers":{...}, extra keys...}; the first argument is the new source's URL. */
    public static String convertSwitchVideoInfoToOptionValue(String url, Map<String, String> headers,
                                                            Map<String, String> extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url == null ? "" : url);
            json.put("headers", toJson(headers));
            putAll(json, extra);
        } catch (JSONException ignored) {
            // keys are never null here
        }
        return json.toString();
    }

    private static JSONObject toJson(Map<String, String> map) throws JSONException {
        JSONObject json = new JSONObject();
        putAll(json, map);
        return json;
    }

    private static void putAll(JSONObject json, Map<String, String> map) throws JSONException {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                json.put(e.getKey(), e.getValue());
            }
        }
    }
}
