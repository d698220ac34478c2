/*
 * Runnable that removes local history by the cloud item's URL; HistoryMergeRule.onDelete posts it
 * only for non-blank URLs.
 */
package history.sync;

import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;

public final class RemoveHistoryTask implements Runnable {
    public final HistoryItem item;

    public RemoveHistoryTask(HistoryItem item) {
        this.item = item;
    }

    @Override
    public final void run() {
        HistoryModelManager.getInstance().removeItem(item.getUrl());
    }
}
