package syncprovider;

import com.uc.base.sync.DataItem;
import com.uc.base.sync.SyncItem;
import com.alrivik.sync.model.AbsSyncItem;

import java.util.List;

import synccommand.SyncDataSet;
import synccommand.SyncResponse;

/**
 * Supplies the local items of one sync business to the sync manager and takes in what the cloud
 * answers: push hands it the cloud's changes after a pull of the cloud list, pull hands it the
 * server's answer to an upload. Each tells the callback when it is done.
 */
public interface SyncProvider<T extends AbsSyncItem> {

    /** Called when a new pull of the cloud list starts. */
    void reset();

    /** The business's local items, compared against the cloud's. */
    List<T> getItems();

    /** The changes needed to bring the local items in line with the cloud items. */
    List<SyncItem> buildSyncItems(String bizId, List<T> localItems, List<DataItem> cloudItems);

    /** A fresh item of this business, into which cloud content is parsed. */
    AbsSyncItem getLatestItem();

    /** The cloud's changes after a pull; null when the pull gave no result. */
    void push(SyncDataSet dataSet, ResultCallback<Boolean> callback);

    /** The server's answer to an upload; null when the sync gave no result. */
    void pull(SyncResponse response, ResultCallback<Boolean> callback);

    void onLogout();
}
