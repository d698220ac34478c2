/*
 * Sends a string-keyed stats map to StatAgent under the single event name cloud_save_upload_m3u8.
 */
package cloud.zenlevia;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

public class ZenvaDexStat {

    public static void uploadStat(@NonNull Map<String, String> stats) {
        StatAgent.onEvent("cloud_save_upload_m3u8", stats);
    }
}
