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
                Object obj = params.opt(key);
                if (obj != null) {
                    map.put(key, obj.toString());
                }
            }
        }
        return map;
    }

    public static JSONObject parseJsonOrNull(String s) {
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String escapeJsString(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // every replacement starts from the original text, so only the last matching one is kept
        String escaped = content;
        if (content.contains("\b")) {
            escaped = content.replace("\b", "\\\b");
        }
        if (content.contains("\f")) {
            escaped = content.replace("\f", "\\\f");
        }
        if (content.contains("\n")) {
            escaped = content.replace("\n", "\\\n");
        }
        if (content.contains("\r")) {
            escaped = content.replace("\r", "\\\r");
        }
        if (content.contains("\t")) {
            escaped = content.replace("\t", "\\\t");
        }
        if (content.contains("\\")) {
            escaped = content.replace("\\", "\\\\");
        }
        if (content.contains("'")) {
            escaped = content.replace("'", "\\'");
        }
        if (content.contains("\"")) {
            escaped = content.replace("\"", "\\\"");
        }
        if (content.contains("\u0000")) {
            escaped = content.replace("\u0000", "\\\u0000");
        }
        return escaped;
    }
}
