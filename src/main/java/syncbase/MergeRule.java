package syncbase;

import androidx.annotation.Nullable;

import com.uc.base.sync.SyncItemType;
import com.alrivik.sync.model.AbsSyncItem;

import java.util.List;

import syncbiz.SyncRecord;

/**
 * Merges the cloud's changes of one business into its local items. A record's status tells what
 * the cloud did with the item (SyncItemType: add, update, delete). A deleted item goes to
 * onDelete; otherwise the matching local item is looked up: none -> onAdd, a newer local one ->
 * onConflict, else onUpdate.
 */
public abstract class MergeRule<T extends AbsSyncItem> {

    /** The local items the cloud's changes are merged into. */
    protected final List<T> items;

    public MergeRule(List<T> items) {
        this.items = items;
    }

    public abstract String getBizId();

    public abstract void onMergeStart();

    public abstract void onMergeEnd();

    public abstract void onAdd(T cloudItem);

    public abstract void onUpdate(T cloudItem);

    public abstract void onDelete(T cloudItem);

    public abstract void onConflict(T cloudItem, T localItem);

    /** Whether the cloud item is older than the local one. */
    public abstract boolean isStale(T cloudItem, T localItem);

    @Nullable
    public abstract T findLocal(T cloudItem);

    public void merge(List<SyncRecord> records) {
        onMergeStart();
        if (records != null) {
            for (SyncRecord record : records) {
                if (record == null || record.getData() == null) {
                    continue;
                }
                T cloudItem = (T) record.getData();
                if (record.getStatus() == SyncItemType.ITEM_DELETE) {
                    onDelete(cloudItem);
                    continue;
                }
                T localItem = findLocal(cloudItem);
                if (localItem == null) {
                    onAdd(cloudItem);
                } else if (isStale(cloudItem, localItem)) {
                    onConflict(cloudItem, localItem);
                } else {
                    onUpdate(cloudItem);
                }
            }
        }
        onMergeEnd();
    }
}
