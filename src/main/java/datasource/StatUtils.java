package datasource;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the outcome of reading (fetch) or paging (query) a DataSource: the source's stat name, whether it succeeded and the
 * result fields (such as error_code and error_msg), sent as one custom event.
 */
public final class StatUtils {

    private StatUtils() {
    }

    public static void reportFetchError(String statName, boolean success, JSONObject data) {
        report("fetch_result", statName, success, data);
    }

    public static void reportQueryError(String statName, boolean success, JSONObject data) {
        report("query_result", statName, success, data);
    }

    private static void report(String action, String statName, boolean success, JSONObject data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", statName != null ? statName : "");
        params.put("success", success ? "1" : "0");
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        StatAgent.onEvent("datasource", action, params);
    }
}
