package args;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the behaviour-tracking arguments from one form into another: the "key=value" array a track
 * call gets, the "key=value,key=value" text stored in the node tables, string maps, JSON text, and
 * the where clause of a node or edge query.
 */
public class BehaviorArgsFormatter {

    private BehaviorArgsFormatter() {
    }

    /**
     * Joins "key=value" items with ",", skipping null and empty items; null or empty gives "".
     */
    public static String joinArgs(String[] args) {
        if (args == null || args.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String item : args) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(item);
        }
        return builder.toString();
    }

    /**
     * The original args of a track call as stored with its node.
     */
    public static String formatArgs(String[] args) {
        return joinArgs(args);
    }

    /**
     * Splits "key=value" items at the first "=" into a map; an item without "=" maps to "".
     */
    public static Map<String, String> parseArgMap(String[] args) {
        Map<String, String> result = new HashMap<>();
        if (args == null) {
            return result;
        }
        for (String item : args) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            int index = item.indexOf('=');
            if (index < 0) {
                result.put(item, "");
            } else if (index > 0) {
                result.put(item.substring(0, index), item.substring(index + 1));
            }
        }
        return result;
    }

    /**
     * The value of key among "key=value" items, or null when it is not there.
     */
    public static String getArgValue(String key, String[] args) {
        if (TextUtils.isEmpty(key) || args == null) {
            return null;
        }
        return parseArgMap(args).get(key);
    }

    /**
     * A map as "key=value,key=value" text (the form of the bizArgs column); null values give
     * "key=", a null or empty map gives "".
     */
    public static String format(Map<String, ?> args) {
        if (args == null || args.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, ?> entry : args.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(entry.getKey()).append("=").append(toText(entry.getValue()));
        }
        return builder.toString();
    }

    /**
     * The same map with every value as text: JSON objects as JSON text, null as "".
     */
    public static Map<String, String> toStringMap(Map<String, Object> args) {
        Map<String, String> result = new HashMap<>();
        if (args == null) {
            return result;
        }
        for (Map.Entry<String, Object> entry : args.entrySet()) {
            result.put(entry.getKey(), toText(entry.getValue()));
        }
        return result;
    }

    /**
     * JSON text of a value; null gives "".
     */
    public static String toJsonString(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof JSONObject) {
            return ((JSONObject) value).toJSONString();
        }
        return JSON.toJSONString(value);
    }

    /**
     * "column=value and column=value" for the entries of conditions, each value quoted as an SQL
     * string literal; an entry with a null value puts no condition. With withWhere the clause
     * starts with " where "; with no condition at all the result is "".
     */
    public static String toWhereClause(Map<String, String> conditions, boolean withWhere) {
        if (conditions == null || conditions.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : conditions.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(" and ");
            }
            builder.append(entry.getKey()).append("=").append(DatabaseUtils.sqlEscapeString(entry.getValue()));
        }
        if (builder.length() == 0) {
            return "";
        }
        return withWhere ? " where " + builder + " " : " " + builder + " ";
    }

    public static String buildWhereClause(Map<String, String> conditions, boolean withWhere) {
        return toWhereClause(conditions, withWhere);
    }

    private static String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof JSONObject) {
            return ((JSONObject) value).toJSONString();
        }
        return value.toString();
    }
}
