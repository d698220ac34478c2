/*
 * Converts a bundle map into a plain Map and List tree shaped as {"data": [{"version", "name",
 * "path"}, ...]}. bundlesToJson keeps only values that are CacheBundle instances, builds the
 * structure with org.json, then passes it to toMap, which works with jsonArrayToList to turn each
 * nested JSONObject into a HashMap and each JSONArray into an ArrayList, recursing to any depth.
 */
package app.bundle.cache;

import com.uc.ucache.bundlemanager.UCacheBundleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleJson {

    public static Map<String, Object> bundlesToJson(Map<String, UCacheBundleInfo> bundles) {
        // Null or empty input returns null, as do a map with no CacheBundle values and any
        // JSONException, so callers get null rather than an empty map.
        if (bundles == null || bundles.isEmpty()) {
            return null;
        }
        JSONObject bundleJson = new JSONObject();
        JSONArray dataArrayJson = new JSONArray();
        try {
            // The array is attached before it is filled; put stores the same JSONArray object, so
            // entries added later still appear under "data".
            bundleJson.put("data", dataArrayJson);
            for (UCacheBundleInfo bundle : bundles.values()) {
                if (bundle instanceof CacheBundle) {
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("version", bundle.getVersion());
                    dataJson.put("name", bundle.getName());
                    dataJson.put("path", bundle.getPath());
                    dataArrayJson.put(dataJson);
                }
            }
            if (dataArrayJson.length() > 0) {
                return toMap(bundleJson);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            // Only JSONObject and JSONArray values are converted; strings, numbers and other
            // leaves are stored as they are.
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    public static List<Object> jsonArrayToList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }
}
