// Stand-in for the API gateway SDK's data helpers (mtopsdk, the maker's, not taken from a registry): turns a map of
// request fields into the JSON text sent as a request's data.
package mtopsdk.mtop.util;

import org.json.JSONObject;

import java.util.Map;

public class ReflectUtil {
    public static String convertMapToDataStr(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "{}";
        }
        return new JSONObject(map).toString();
    }
}
