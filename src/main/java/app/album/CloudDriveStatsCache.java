/*
 * Holds one process-wide map of cloud-drive stat parameters: init builds it from the base params
 * plus "entry" and "album_entry" (each defaulting to "unknown"), and getStats returns it, or fresh
 * base params once cleared.
 */
package app.album;

import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;

import org.json.JSONObject;

public class CloudDriveStatsCache {
    private static HashMap<String, String> cache = null;

    public static void init(JSONObject params) {
        cache = CloudDriveStats.createBaseParams();
        cache.put("entry", params.optString("entry", "unknown"));
        cache.put("album_entry", params.optString("album_entry", "unknown"));
    }

    public static void clear() {
        cache = null;
    }

    public static HashMap<String, String> getStats() {
        return cache == null ? CloudDriveStats.createBaseParams(): cache;
    }

}
