/*
 * Runnable that merges a cloud history item with no local match into the history model;
 * HistoryMergeRule.onAdd posts it.
 */
package history.sync;

import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;

public final class StoreHistoryTask implements Runnable {
    public final HistoryItem item;
    public StoreHistoryTask(HistoryItem item) {
        this.item = item;
    }

    @Override
    public final void run() {
        HistoryModelManager.getInstance().mergeRemoteItem(item);
    }
}
