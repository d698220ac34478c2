package parser;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Parameters of an agent task / deep link as a map: a JSON object is read as it is; a link contributes its query
 * parameters, with the JSON of its "qk_params" parameter spread over them.
 */
public final class AgentTaskParser {

    private static final String KEY_PARAMS = "qk_params";

    private AgentTaskParser() {
    }

    public static Map<String, Object> parse(String text) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        if (TextUtils.isEmpty(text)) {
            return map;
        }
        String trimmed = text.trim();
        if (trimmed.startsWith("{")) {
            return toMap(new JSONObject(trimmed));
        }
        Uri uri = Uri.parse(trimmed);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                map.put(name, uri.getQueryParameter(name));
            }
        }
        Object params = map.get(KEY_PARAMS);
        if (params instanceof String && ((String) params).trim().startsWith("{")) {
            map.putAll(toMap(new JSONObject((String) params)));
        }
        return map;
    }

    /** A JSON object as a map; nested objects and arrays become maps and lists. */
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** The top-level values of a JSON object as text (nested objects and arrays as their JSON); null values are left out. */
    public static Map<String, String> parseParams(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value != null && value != JSONObject.NULL) {
                map.put(key, String.valueOf(value));
            }
        }
        return map;
    }

    /** A JSON object as the text carried in a parameter. */
    public static String encode(JSONObject json) {
        return json == null ? "" : json.toString();
    }
}
