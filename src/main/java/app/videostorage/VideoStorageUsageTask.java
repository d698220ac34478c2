/*
 * Runs in the background to measure video storage and send the figures as one custom stat event.
 * It does nothing when the saved state is less than a day old.
 */
package app.videostorage;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class VideoStorageUsageTask implements Runnable {
    @Override
    public final void run() {
        // Any error drops the report without a trace.
        try {
            VideoStorageMonitor.StorageUsage usage = new VideoStorageMonitor.StorageUsage();
            usage.load();
            // 86400000 ms is 24 hours. The system figures load first, then the BT and apollo
            // scans, which may rewrite the saved file.
            if (usage.isStale(86400000L)) {
                SystemClock.uptimeMillis();
                usage.loadSystemStorage();
                SystemClock.uptimeMillis();
                SystemClock.uptimeMillis();
                usage.scanBtData();
                SystemClock.uptimeMillis();
                SystemClock.uptimeMillis();
                usage.scanApolloCache();
                SystemClock.uptimeMillis();
                usage.toString();
                HashMap<String, String> args = new HashMap<>();
                args.put("t_t_s", String.valueOf(usage.getTotalSize()));
                args.put("t_a_s", String.valueOf(usage.getAvailableSize()));
                args.put("bt_t_s", String.valueOf(usage.getBtTotalSize()));
                args.put("bt_d_s", String.valueOf(usage.getBtDataSize()));
                args.put("bt_c_s", String.valueOf(usage.getBtConfigSize()));
                args.put("bt_s_s", String.valueOf(usage.getBtSeedSize()));
                args.put("apollo_s", String.valueOf(usage.getApolloCacheSize()));
                // The BT and apollo sizes are byte counts from File.length, and d_r_s is always
                // sent as -1.
                args.put("d_r_s", String.valueOf(-1L));
                StatAgent.statCustom("video_turbo_storage_usage", args);
            }
        } catch (Throwable th) {
        }
    }
}
