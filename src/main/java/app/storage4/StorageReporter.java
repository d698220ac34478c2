/*
 * Gathers app storage usage from the platform storage-stats service on API 26 and above and hands
 * the figures to a listener. When data usage passes a configured threshold, it also ranks the
 * largest directories and renders their pruned trees. init must run first, since it stores the
 * context, configuration and listener in the static fields the other methods read. Directory
 * ranking goes through DirectorySizer, FileNode and FileTreePrinter, which share this static
 * configuration.
 */
package app.storage4;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import com.uc.util.base.system.SystemStorage;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Provides functionalities for reporting storage information.
 * 提供存储信息上报功能。
 */
public class StorageReporter {
    private static Context appContext;
    private static ReportConfig config;
    private static ReportListener listener;

    /**
     * Collects and reports the app's storage sizes.
     * 统计并上报应用存储大小。
     */
    public static void reportAppSize() {
        // StorageStatsManager and getUuidForPath require API 26, so older devices report nothing.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        final long cost_start = System.currentTimeMillis();
        StorageStatsManager storageStatsManager = (StorageStatsManager) appContext.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) appContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            Context context = appContext;
            UUID uuid = storageManager.getUuidForPath(context.getDataDir());
            // If the uid lookup throws, -1 is passed on to queryStatsForUid.
            int uid = -1;
            try {
                uid = context.getApplicationInfo().uid;
            } catch (Exception ignored) {
            }
            StorageStats storageStats = storageStatsManager.queryStatsForUid(uuid, uid);

            // Integer division truncates, so 1.9 MiB of cache reports as 1.
            final long M = 1024 * 1024;
            long size_app = storageStats.getAppBytes() / M;
            long size_cache = storageStats.getCacheBytes() / M;
            long size_data = storageStats.getDataBytes() / M;

            long mCacheSize = storageManager.getCacheQuotaBytes(uuid) / M;
            final long cost_end = System.currentTimeMillis();

            HashMap<String, String> map = new HashMap<>(10);
            // The total is app size plus data size, each already truncated to whole mebibytes.
            map.put("total_size", String.valueOf(size_app + size_data));
            map.put("data_size", String.valueOf(size_data));
            map.put("cache_size", String.valueOf(size_cache));
            map.put("app_size", String.valueOf(size_app));
            map.put("cache_quota_size", String.valueOf(mCacheSize));
            map.put("cost_time", String.valueOf(cost_end - cost_start));

            SystemStorage.StorageInfo info = SystemStorage.getStorageInfo();
            long mTotalSize = info.totalSize;
            long mAvailableSize = info.availableSize;
            // Disk totals are divided by the same 1024 * 1024 factor as the app figures.
            map.put("disk_total_size", String.valueOf(mTotalSize / M));
            map.put("disk_available_size", String.valueOf(mAvailableSize / M));
            String out = map.toString();
            if (listener != null) {
                listener.onAppSizeReported(map);
            }

            // size_data is in mebibytes, so the default threshold of 5 * 1024 triggers the
            // directory report only above 5120 of them.
            boolean isDoReport = config.enabled && config.thresholdBytes > 0 && size_data > config.thresholdBytes;
            if (isDoReport) {
                reportTopDirectories(map);
            }
        } catch (Exception e) {
            Log.e("Chronos", "appSizeReport: ", e);
        }
    }

    private static void reportTopDirectories(HashMap<String, String> map) {
        long cost_start = System.currentTimeMillis();
        int topN = config.topCount;
        HashMap<String, Long> map0 = new HashMap<>();
        //目录层级从0开始。
        DirectorySizer.recursionDepth = 0;

        String dataDir = appContext.getApplicationInfo().dataDir;
        //从data目录开始统计各层目录大小。
        DirectorySizer.collectDirSizes(new File(dataDir), config.maxDepth, map0);

        String sdcard = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.example.browser";
        // The external app directory adds into the same map; the depth counter is back at 0 after
        // the first walk, so it needs no second reset.
        DirectorySizer.collectDirSizes(new File(sdcard), config.maxDepth, map0);


        List<Map.Entry<String, Long>> list = new LinkedList<>(map0.entrySet());
        // Largest first; copying into a LinkedHashMap keeps this order for the top-N cut below.
        Collections.sort(list, new EntrySizeComparator());

        Map<String, Long> mapSize = new LinkedHashMap<>();
        for (Map.Entry<String, Long> item : list) {
            mapSize.put(item.getKey(), item.getValue());
        }
        Map<String, Long> top10 = new LinkedHashMap<>();
        int count = 0;
        for (Map.Entry<String, Long> item : mapSize.entrySet()) {
            // With topCount 10 and 30 directories found, only the 10 largest enter top10, with
            // byte totals.
            if (count >= topN) {
                break;
            }
            top10.put(item.getKey(), item.getValue());
            count++;
        }

        String logTopN = top10.toString();
        StringBuffer strTopN = new StringBuffer();
        if (top10.size() > 0) {
            count = 0;
            for (Map.Entry<String, Long> entry : top10.entrySet()) {
                String path = entry.getKey();
                // Only the first maxReportItems of the top entries, 4 by default, get a rendered
                // tree; the rest appear only in the size map.
                if (count < config.maxReportItems) {
                    strTopN.append("\n\n");
                    // Each report root starts at depth 0, so maxDepth counts levels below that
                    // directory, however deep it sat in the walk.
                    FileNode root = new FileNode(path, 0);
                    FileTreePrinter.pruneTree(root, config.maxDepth);
                    //只记录到 maxDepth 级别。
                    FileTreePrinter.appendTree(root, config.maxDepth, strTopN);
                    count++;
                }
            }
        }
        long cost_end = System.currentTimeMillis();
        HashMap<String, String> extra = new HashMap<>();
        extra.put("cost", String.valueOf(cost_end - cost_start));
        // The app size figures are merged in, so the listener receives them together with this
        // step's timing.
        if (map != null) {
            extra.putAll(map);
        }
        if (listener != null) {
            listener.onTopDirectoriesReported(top10, extra, strTopN.toString());
        }
    }

    /**
     * Returns null until init runs; FileTreePrinter reads subTopCount through this method.
     */
    public static ReportConfig getConfig() {
        return config;
    }

    /**
     * Listener for receiving storage report data.
     * 接收存储上报数据的监听器。
     */
    public interface ReportListener {
        /**
         * Receives the size map built in reportAppSize, with values as decimal strings in
         * mebibytes except cost_time in milliseconds.
         */
        void onAppSizeReported(Map<String, String> stringStringHashMap);

        /**
         * Receives the top directories largest first with byte totals, the timing merged with the
         * app figures, and the rendered tree text.
         */
        void onTopDirectoriesReported(Map<String, Long> largeDirs, Map<String, String> extraInfo, String topNStr);
    }

    /**
     * Configuration for storage reporting.
     * 存储上报的配置。
     */
    public static class ReportConfig {
        //数据大小阈值，超过该阈值时统计大目录。
        public long thresholdBytes = 5 * 1024; // 单位MB
        //目录统计深度。
        public int maxDepth = 2;
        //最大上报数目。
        public int maxReportItems = 4;
        //top N被统计。
        public int topCount = 10;
        //子层级中的top N被统计。
        public int subTopCount = 10;
        //是否开启上报。
        public boolean enabled = true;
    }

    /**
     * A null config falls back to defaults; a null listener means results are computed but
     * delivered nowhere.
     */
    public static void init(Context context, ReportConfig config, ReportListener listener) {
        StorageReporter.appContext = context.getApplicationContext();
        if (config == null) {
            StorageReporter.config = new ReportConfig();
        } else {
            StorageReporter.config = config;
        }
        StorageReporter.listener = listener;
    }
}
