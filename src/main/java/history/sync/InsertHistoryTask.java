/*
 * Runnable that writes a merged cloud entry's update time onto the local history entry found by
 * its URL and sync id; HistoryMergeRule.onConflict and onUpdate post it.
 */
package history.sync;

import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;

public final class InsertHistoryTask implements Runnable {
    public final HistoryItem item;

    public InsertHistoryTask(HistoryItem item) {
        this.item = item;
    }

    @Override
    public final void run() {
        HistoryModelManager.getInstance().updateTimestamp(item.getUrl(), item.getSyncId(), item.getUpdateTime());
    }
}
