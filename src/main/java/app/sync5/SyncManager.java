/*
 * Extends SyncAdapter with control over a sync run and a local store of sync items. The store
 * offers lookups by key, string id or numeric id; add, update, replace, swap and remove; paging;
 * and a Handler getter. Only the contract is given, so implementations decide threading and what
 * each lookup returns when nothing matches.
 */
package app.sync5;

import android.os.Handler;

import com.uc.base.data.core.protobuf.ProtoMessage;
import com.uc.sync.coretask.SyncItem;

import java.util.ArrayList;

public interface SyncManager<CloudSyncItem extends SyncItem, SyncItemPb extends ProtoMessage, SyncMetaDataPb extends ProtoMessage> extends SyncAdapter<CloudSyncItem, SyncItemPb, SyncMetaDataPb> {
    void startSync();
    void setSyncMode(int mode);

    Handler getHandler();
    CloudSyncItem findItemByKey(String key);
    CloudSyncItem findItemById(String itemId);
    void addItem(CloudSyncItem item);
    void updateItem(CloudSyncItem oldItem, CloudSyncItem newItem);
    void replaceItem(CloudSyncItem oldItem, CloudSyncItem newItem);
    void swapItems(CloudSyncItem oldItem, CloudSyncItem newItem);
    void removeItem(CloudSyncItem item);
    /**
     * Takes numeric ids rather than item objects, matching the long form used by getItemById.
     */
    void deleteItems(ArrayList<Long> items);
    void clearItems();

    long getItemVersion(CloudSyncItem item);
    int getItemCount();
    CloudSyncItem getItemById(long uniqueId);
    /**
     * Pages through items by skip and limit, so a caller can walk the store in slices sized
     * against getItemCount.
     */
    ArrayList<CloudSyncItem> getItemPage(int skip, int limit);
    ArrayList<SyncItem> filterItems(ArrayList<SyncItem> query);

    boolean isSameItem(CloudSyncItem item, CloudSyncItem item1);
}
