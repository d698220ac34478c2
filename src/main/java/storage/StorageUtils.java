package storage;

import android.os.StatFs;

/**
 * Size figures of the file system that holds a path.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** Total and used bytes of a file system; both 0 when the path cannot be read. */
    public static class StorageStats {
        public long total;
        public long used;
    }

    public static StorageStats getStats(String path) {
        StorageStats stats = new StorageStats();
        if (path == null) {
            return stats;
        }
        try {
            StatFs statFs = new StatFs(path);
            stats.total = statFs.getTotalBytes();
            stats.used = stats.total - statFs.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            // the path does not exist (yet): nothing to measure
        }
        return stats;
    }
}
