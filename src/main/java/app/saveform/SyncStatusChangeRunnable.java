/*
 * Announces a cloud sync status change through EventDispatcher twice: it dispatches
 * CLOUD_SYNC_STATUS_CHANGED, then posts PasswordBox_CloudSyncStatusChange with an empty map.
 */
package app.saveform;

import message.EventDispatcher;
import message.MessageIds;

import java.util.HashMap;

/**
 * 同步修改的时候分发广播
 */
public final class SyncStatusChangeRunnable implements Runnable {
    @Override
    public final void run() {
        EventDispatcher.getInstance().dispatch(MessageIds.CLOUD_SYNC_STATUS_CHANGED);
        EventDispatcher.getInstance().post("PasswordBox_CloudSyncStatusChange", new HashMap<>(), null);
    }
}
