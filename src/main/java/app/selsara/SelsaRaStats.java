/*
 * Sends two image-timing statistics through StatAgent2 as custom events with code 19999, each
 * tagged ev_ct=visual.
 */
package app.selsara;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent2;

import java.util.HashMap;

public class SelsaRaStats {

    public static void logImageShowCost(long cost) {
        String contentType = "visual";
        HashMap<String, String> buildStatParam = new HashMap();
        buildStatParam.put("ev_ct", contentType);
        buildStatParam.put("cost", String.valueOf(cost));
        StatAgent2.logCustomEvent((String)null, 19999, "camera_asset_show_image_cost", (String)null, buildStatParam);
    }

    public static void logImageLoadFinish(@NonNull HashMap<String, String> params) {
        String contentType = "visual";
        HashMap<String, String> buildStatParam = new HashMap();
        buildStatParam.put("ev_ct", contentType);
        // Caller params go in after ev_ct, so a caller's ev_ct replaces "visual", while
        // s_time_stamp is put last and always holds the send time in milliseconds.
        buildStatParam.putAll(params);
        buildStatParam.put("s_time_stamp", String.valueOf(System.currentTimeMillis()));
        StatAgent2.logCustomEvent((String)null, 19999, "camera_asset_load_image_finish", (String)null, buildStatParam);
    }

}
