package com.alrivik.feature.video.stat;

import com.alrivik.business.stat.StatAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Stats a page's video element reports (VideoPlayerPlugin NOTIFY_STATS): the JSON object's fields
 * are sent as the parameters of one custom event, named by its "ev_ac" field (GUESS: the page's
 * own stat name), "web_video_stats" when it has none.
 */
public class WebVideoStatHelper {

    public static void handleNotifyStats(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            HashMap<String, String> params = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, obj.optString(key));
            }
            StatAgent.onCustomEvent(obj.optString("ev_ac", "web_video_stats"), params);
        } catch (Exception ignored) {
        }
    }
}
