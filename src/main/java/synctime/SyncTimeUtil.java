package synctime;

import com.alrivik.sync.SyncManager;

/**
 * Last sync time (ms, 0 if never) of a numeric sync business (e.g. 50011, the bookmarks), kept by
 * the sync manager under the number as its biz id.
 */
public final class SyncTimeUtil {
    private SyncTimeUtil() {
    }

    public static long getSyncTime(int bizType) {
        return SyncManager.getInstance().getLastSyncTimestamp(String.valueOf(bizType));
    }

    public static void saveSyncTime(int bizType, long time) {
        SyncManager.getInstance().saveLastSyncTimestamp(String.valueOf(bizType), time);
    }
}
