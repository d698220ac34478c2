/*
 * Measures how much disk the video cache uses and feeds the figures to a single stat report.
 * checkAndReport posts a VideoStorageUsageTask, which builds a StorageUsage and restores it from a
 * JSON file in the app's data directory. The task rescans only when that saved state is older than
 * its limit. Sizes are kept per top-level entry as "name=size" strings, so a rescan walks only
 * entries it has not measured before. State is saved after each step, so an interrupted scan keeps
 * its progress.
 */
package app.videostorage;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.uc.sdk.cms.CMSService;
import com.uc.util.base.system.SystemStorage;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.config.FreePathConfig;
import com.alrivik.services.permission.PermissionsUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;

public class VideoStorageMonitor {

    /**
     * One snapshot of storage figures. Size fields read as -1 when the saved file lacks them, and
     * the two sets hold the "name=size" entries for the BT data directory and the apollo cache
     * directory.
     */
    static class StorageUsage {
        private Set<String> btDataTaskIds = new HashSet();
        private Set<String> apolloCacheIds = new HashSet();
        private long lastUpdateTime;
        /**
         * Fixed at construction. It becomes the saved update time after a full rescan, so the age
         * check measures from the start of the run that scanned.
         */
        private long createdTime = System.currentTimeMillis();
        private long availableSize;
        private long totalSize;
        private long btDataSize;
        private long btConfigSize;
        private long btSeedSize;
        private long apolloCacheSize;

        /**
         * Entries in the set have the form "name=size" (bare file names are also accepted), so
         * this matches when every listed file has an entry and the counts are equal.
         */
        static boolean matchesFiles(Set<String> set, File[] objects) {
            // Counts are compared first, so an added or removed entry means no match. A saved set
            // {"a=10","b=20"} matches files a and b, while files a, b and c do not match and
            // trigger a rescan.
            if (set.size() != objects.length) {
                return false;
            }
            File[] files = objects;
            for (File file : files) {
                if (!set.contains(file.getName()) && apolloDirSizeMap(set, file.getName()) == null) {
                    return false;
                }
            }
            return true;
        }

        // Looks up the size stored as "name=size" for the given entry name
        static Long apolloDirSizeMap(Set<String> set, String name) {
            // The "name=" prefix keeps "a" from matching "ab=5", and "task1=2048" yields 2048. A
            // suffix that does not parse is skipped. With several matches, the last parsed one in
            // set order wins. Null means no usable entry.
            Long size = null;
            for (String tmp : set) {
                if (!TextUtils.isEmpty(tmp) && tmp.startsWith(name + "=")) {
                    tmp = tmp.substring(name.length() + 1);
                    try {
                        size = Long.parseLong(tmp);
                    } catch (Throwable th) {
                    }
                }
            }
            return size;
        }

        long getApolloCacheSize() {
            return this.apolloCacheSize;
        }

        long getBtConfigSize() {
            return this.btConfigSize;
        }

        long getBtDataSize() {
            return this.btDataSize;
        }

        long getBtSeedSize() {
            return this.btSeedSize;
        }

        /**
         * If the keys were missing from the file and no rescan ran, each part is still -1 and the
         * sum is -3.
         */
        long getBtTotalSize() {
            return (this.btDataSize + this.btConfigSize) + this.btSeedSize;
        }

        long getAvailableSize() {
            return this.availableSize;
        }

        long getTotalSize() {
            return this.totalSize;
        }

        /**
         * Age is createdTime minus the saved update time, checked against a limit such as
         * 86400000. A save 90000000 ms ago is stale; one 1000 ms ago is not. A saved time later
         * than now gives zero or less and counts as fresh. A missing time, read as -1, makes the
         * age the whole clock value, so it is stale.
         */
        boolean isStale(long acceptInterval) {
            long interval = this.createdTime - this.lastUpdateTime;
            if (interval <= 0 || interval <= acceptInterval) {
                return false;
            }
            return true;
        }

        /**
         * A missing or empty file is parsed as "{}", which leaves sizes at -1 and the sets empty.
         * Any exception is swallowed and keeps whatever fields were filled before it.
         */
        synchronized void load() {
            Context mContext = AppContextHolder.getContext();
            String text;
            try {
                JSONObject jSONObject;
                String filePath = mContext.getApplicationInfo().dataDir + File.separator + "video_storage_usage.json";
                File file = new File(filePath);
                text = "{}";
                if (file.exists()) {
                    text = FileUtils3.readString(file);
                    if (TextUtils.isEmpty(text)) {
                        text = "{}";
                    }
                }
                jSONObject = new JSONObject(text);
                this.btDataSize = jSONObject.optLong("btdata_size", -1);
                this.btConfigSize = jSONObject.optLong("btconfig_size", -1);
                this.btSeedSize = jSONObject.optLong("btseed_size", -1);
                JSONArray btDataTaskIdsJsonArray = jSONObject.optJSONArray("btdata_task_list");
                int i = 0;
                while (btDataTaskIdsJsonArray != null && i < btDataTaskIdsJsonArray.length()) {
                    this.btDataTaskIds.add(btDataTaskIdsJsonArray.getString(i));
                    i++;
                }
                this.apolloCacheSize = jSONObject.optLong("apollo_cache_size", -1);
                JSONArray apolloCacheIdsJsonArray = jSONObject.optJSONArray("apollo_cache_list");
                int idIndex = 0;
                while (apolloCacheIdsJsonArray != null && idIndex < apolloCacheIdsJsonArray.length()) {
                    this.apolloCacheIds.add(apolloCacheIdsJsonArray.getString(idIndex));
                    idIndex++;
                }
                this.lastUpdateTime = jSONObject.optLong("video_storage_last_update_time", -1);
            } catch (Throwable th) {
            }
        }

        /**
         * Writes back every field under the keys load reads, with each set as a JSON array. Write
         * errors are ignored, so the next load may see older data.
         */
        synchronized void save() {
            Context mContext = AppContextHolder.getContext();
            JSONArray btDataTaskIdsJsonArray;
            try {
                String filePath = mContext.getApplicationInfo().dataDir + File.separator + "video_storage_usage.json";
                File file = new File(filePath);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("btdata_size", this.btDataSize);
                jSONObject.put("btconfig_size", this.btConfigSize);
                jSONObject.put("btseed_size", this.btSeedSize);
                btDataTaskIdsJsonArray = new JSONArray();
                for (String btDataTaskId : this.btDataTaskIds) {
                    btDataTaskIdsJsonArray.put(btDataTaskId);
                }
                jSONObject.put("btdata_task_list", btDataTaskIdsJsonArray);
                jSONObject.put("apollo_cache_size", this.apolloCacheSize);
                btDataTaskIdsJsonArray = new JSONArray();
                for (String apolloCacheId : this.apolloCacheIds) {
                    btDataTaskIdsJsonArray.put(apolloCacheId);
                }
                jSONObject.put("apollo_cache_list", btDataTaskIdsJsonArray);
                jSONObject.put("video_storage_last_update_time", this.lastUpdateTime);
                FileUtils3.writeString(file, jSONObject.toString());
            } catch (Throwable th) {
            }
        }

        /**
         * Rescans only when the apollo cache listing differs from the saved set. A missing
         * directory or a failed listing leaves every field as loaded. A matching listing writes
         * nothing, so the saved update time stays as it was.
         */
        void scanApolloCache() {
            File[] files;
            long uptimeMillis;
            File scanFile;
            long dirSize;
            String path = FreePathConfig.getExternalAppSubDirPath(".apolloCache");
            File scanDir;
            if (!TextUtils.isEmpty(path) && (scanDir = new File(path)).exists()) {
                files = scanDir.listFiles();
            } else {
                files = null;
            }
            if (files != null && !matchesFiles(this.apolloCacheIds, files)) {
                // Old entries are copied before the set is cleared so their sizes can still be
                // reused below.
                Set<String> oldApolloCacheIds = new HashSet<>(this.apolloCacheIds);
                this.apolloCacheSize = 0;
                this.apolloCacheIds.clear();
                // Totals are zeroed and saved before the walk, so an interrupted scan leaves on
                // disk only the entries measured so far.
                save();
                int i = 0;
                int length = files.length;
                while (i < length) {
                    scanFile = files[i];
                    // An entry measured before keeps its stored size without a walk. Only new
                    // names go through calcDirSize, whose cost is logged.
                    Long cachedSize = apolloDirSizeMap(oldApolloCacheIds, scanFile.getName());
                    if (cachedSize == null) {
                        uptimeMillis = SystemClock.uptimeMillis();
                        dirSize = VideoStorageMonitor.calcDirSize(scanFile);
                        long dirSizeTime = SystemClock.uptimeMillis() - uptimeMillis;
                        Log.e("VideoStorageUsageMonit", new StringBuilder("Calculate dir ").append(scanFile.getAbsolutePath()).append(" size: ").append(dirSize).append(" cost: ").append(dirSizeTime).append("ms!").toString());
                    } else {
                        dirSize = cachedSize;
                        Log.e("VideoStorageUsageMonit", new StringBuilder("Skip calculate dir ").append(scanFile.getAbsolutePath()).append(" with size: ").append(dirSize).append("!").toString());
                    }
                    this.apolloCacheSize += dirSize;
                    this.apolloCacheIds.add(scanFile.getName() + "=" + dirSize);
                    // Saving after each entry lets a later run reuse everything measured before an
                    // interruption.
                    save();
                    i++;
                }
                // Only a completed pass records the run's creation time as the update time.
                this.lastUpdateTime = this.createdTime;
                save();
            }
        }

        /**
         * The same pass as scanApolloCache, run on the BT data directory and keyed on its entries.
         * The config and seed directories have no per-entry cache and are walked in full, but only
         * when the data listing changed.
         */
        void scanBtData() {
            File[] files;
            long uptimeMillis;
            File scanFile;
            long dirSize;
            String directory = VideoCachePaths.getVideoCacheDir() + "0000000941" + File.separator;
            File scanDir;
            if (!TextUtils.isEmpty(directory) && (scanDir = new File(directory)).exists()) {
                files = scanDir.listFiles();
            } else {
                files = null;
            }
            if (files != null && !matchesFiles(this.btDataTaskIds, files)) {
                Set<String> oldBtDataIds = new HashSet<>(this.btDataTaskIds);
                // All three BT totals are reset together, since this pass recomputes all of them.
                this.btSeedSize = 0;
                this.btDataSize = 0;
                this.btConfigSize = 0;
                this.btDataTaskIds.clear();
                save();
                int i = 0;
                int length = files.length;
                while (i < length) {
                    scanFile = files[i];
                    Long cachedSize = apolloDirSizeMap(oldBtDataIds, scanFile.getName());
                    if (cachedSize == null) {
                        uptimeMillis = SystemClock.uptimeMillis();
                        dirSize = VideoStorageMonitor.calcDirSize(scanFile);
                        long dirSizeTime = SystemClock.uptimeMillis() - uptimeMillis;
                        Log.e("VideoStorageUsageMonit", new StringBuilder("Calculate dir ").append(scanFile.getAbsolutePath()).append(" size: ").append(dirSize).append(" cost: ").append(dirSizeTime).append("ms!").toString());
                    } else {
                        dirSize = cachedSize;
                        Log.e("VideoStorageUsageMonit", new StringBuilder("Skip calculate dir ").append(scanFile.getAbsolutePath()).append(" with size: ").append(dirSize).append("!").toString());
                    }
                    this.btDataSize += dirSize;
                    this.btDataTaskIds.add(scanFile.getName() + "=" + dirSize);
                    save();
                    i++;
                }
                String configDir = VideoCachePaths.getBtConfigDir();
                if (!TextUtils.isEmpty(configDir)) {
                    this.btConfigSize = VideoStorageMonitor.calcDirSize(new File(configDir));
                }
                save();
                String seedDir = VideoCachePaths.getBtSeedDir();
                if (!TextUtils.isEmpty(seedDir)) {
                    this.btSeedSize = VideoStorageMonitor.calcDirSize(new File(seedDir));
                }
                this.lastUpdateTime = this.createdTime;
                save();
            }
        }

        /**
         * Copies total and available space from SystemStorage. Unlike the scan results, these are
         * not written to the file.
         */
        void loadSystemStorage() {
            SystemStorage.StorageInfo storageInfo = SystemStorage.getStorageInfo();
            this.totalSize = storageInfo.totalSize;
            this.availableSize = storageInfo.availableSize;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder().append("VideoStorageUsage: \n").append("btDataDirSize: ").append(this.btDataSize).append("\n").append("btConfigDirSize: ").append(this.btConfigSize).append("\n").append("btSeedDirSize: ").append(this.btSeedSize).append("\n").append("btDataTaskCount: ").append(this.btDataTaskIds.size()).append("\n").append("apolloDirSize: ").append(this.apolloCacheSize).append("\n").append("apolloDataTaskCount: ").append(this.apolloCacheIds.size()).append("\n").append("lastUpdateTime: ").append(this.lastUpdateTime);
            return sb.toString();
        }
    }

    // Stays true until the collection task has been posted once
    private static boolean reported = true;

    /**
     * Synchronized, so even racing calls post the task at most once per process. It posts only
     * while the CMS switch, which defaults to "1", is "1" and storage permission is granted. A
     * call refused for either reason does not use up the single post, so a later call can still
     * succeed.
     */
    public static synchronized void checkAndReport() {
        String cmsCollect;
        cmsCollect = CMSService.getInstance().getParamConfig("cms_collect_video_storage_usage", "1");
        if (TextUtils.equals("1", cmsCollect) && reported && PermissionsUtil.isStorageGranted()) {
            reported = false;
            ThreadManager.post(0, new VideoStorageUsageTask());
        }
    }

    // The video controller calls this when it stops or is destroyed: the usage check and report
    // run then, once per process (checkAndReport has no other caller).
    public static void release() {
        checkAndReport();
    }

    /**
     * Recursive sum of file lengths. A file returns its length and a directory the sum over its
     * children. A null or missing path, or a directory whose listing fails, adds 0. Files of 100
     * and 50 bytes plus an empty subdirectory give 150.
     */
    public static long calcDirSize(File folder) {
        long totalSize = 0;
        if (folder != null && folder.exists()) {
            if (folder.isDirectory()) {
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File file : files) {
                        totalSize += calcDirSize(file);
                    }
                }
            } else {
                totalSize = folder.length();
            }
        }
        return totalSize;
    }
}
