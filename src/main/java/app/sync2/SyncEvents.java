package app.sync2;

import com.alrivik.sync.SyncManager;

import app.sync.SyncLogger;

/**
 * Sync milestones of a business that the rest of the app reads back: a successful sync records
 * its time under the business's last-sync key (SyncManager.getLastSyncTimestamp).
 */
public class SyncEvents {

    public static void onSyncSuccess(String bizId) {
        SyncLogger.log("bizId : " + bizId + ", sync success");
        SyncManager.getInstance().saveLastSyncTimestamp(bizId, System.currentTimeMillis());
    }
}
