package app.util7;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static Map<String, String> toStringMap(JSONObject params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = params.opt(key);
                if (value != null) {
                    map.put(key, value.toString());
                }
            }
        }
        return map;
    }

    public static JSONObject parseJsonOrNull(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String escapeJsString(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // each replacement builds on the previous result; backslashes are escaped first
        String escaped = content;
        if (content.contains("\\")) {
            escaped = escaped.replace("\\", "\\\\");
        }
        if (content.contains("\b")) {
            escaped = escaped.replace("\b", "\\b");
        }
        if (content.contains("\f")) {
            escaped = escaped.replace("\f", "\\f");
        }
        if (content.contains("\n")) {
            escaped = escaped.replace("\n", "\\n");
        }
        if (content.contains("\r")) {
            escaped = escaped.replace("\r", "\\r");
        }
        if (content.contains("\t")) {
            escaped = escaped.replace("\t", "\\t");
        }
        if (content.contains("'")) {
            escaped = escaped.replace("'", "\\'");
        }
        if (content.contains("\"")) {
            escaped = escaped.replace("\"", "\\\"");
        }
        if (content.contains("\u0000")) {
            escaped = escaped.replace("\u0000", "\\u0000");
        }
        return escaped;
    }
}
