package syncbase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.sync.DataItem;
import com.uc.base.sync.SyncItem;
import com.uc.base.sync.SyncItemStatus;
import com.alrivik.sync.SyncManager;
import com.alrivik.sync.model.AbsSyncItem;

import java.util.ArrayList;
import java.util.List;

import app.sync.SyncDiffer;
import synccommand.SyncCommand;
import synccommand.SyncDataSet;
import synccommand.SyncResponse;
import syncbiz.SyncRecord;
import syncdata.SyncResult;
import syncprovider.ResultCallback;
import syncprovider.SyncProvider;

/**
 * Base of a business's sync provider: converts between the sync manager's commands and the
 * business's items. After a pull the cloud's changes go to mergeIncrement (each record's status is
 * the change: SyncItemType add/update/delete) and the local changes are then uploaded; the server's
 * answer to the upload goes to onSyncFinished (each record's status is the server's status), with
 * items the server reports as changed in the cloud merged first.
 */
public abstract class SyncAdapter<T extends AbsSyncItem> implements SyncProvider<T> {

    @NonNull
    public abstract List<T> getLocalItems();

    @NonNull
    public abstract AbsSyncItem createItem();

    @Nullable
    public abstract String getBizId();

    /** Takes in the cloud's changes (a list of SyncRecord). */
    public abstract void mergeIncrement(List incValue);

    public abstract void onSyncFinished(SyncResult syncResult);

    @Override
    public void reset() {
    }

    @Override
    public List<T> getItems() {
        return getLocalItems();
    }

    @Override
    public List<SyncItem> buildSyncItems(String bizId, List<T> localItems, List<DataItem> cloudItems) {
        return SyncDiffer.diffWithCloud(bizId, (List) localItems, cloudItems);
    }

    @Override
    public AbsSyncItem getLatestItem() {
        return createItem();
    }

    @Override
    public void push(SyncDataSet dataSet, ResultCallback<Boolean> callback) {
        if (dataSet != null) {
            List<SyncRecord> records = toRecords(dataSet.getCommands(), true, false);
            if (!records.isEmpty()) {
                mergeIncrement(records);
            }
        }
        callback.result(true);
        // The pull is over: the local changes go up next, and their answer ends the round.
        String bizId = getBizId();
        if (bizId != null && !SyncManager.getInstance().syncItems(bizId, (List) getLocalItems())) {
            onSyncFinished(new SyncResult(-1, -1, null, new ArrayList<>()));
        }
    }

    @Override
    public void pull(SyncResponse response, ResultCallback<Boolean> callback) {
        if (response == null) {
            onSyncFinished(new SyncResult(-1, -1, null, new ArrayList<>()));
            callback.result(true);
            return;
        }
        List<SyncRecord> incoming = toRecords(response.getItems(), true, true);
        if (!incoming.isEmpty()) {
            mergeIncrement(incoming);
        }
        List<SyncRecord> records = toRecords(response.getItems(), false, false);
        onSyncFinished(new SyncResult(response.getResult(), response.getStatus(), response.getMessage(), records));
        callback.result(true);
    }

    /**
     * One record per command with data; byType puts the change kind in the record's status instead
     * of the server's status, onlyIncoming keeps only items changed in the cloud meanwhile.
     */
    private static List<SyncRecord> toRecords(List<SyncCommand> commands, boolean byType, boolean onlyIncoming) {
        List<SyncRecord> records = new ArrayList<>();
        if (commands == null) {
            return records;
        }
        for (SyncCommand command : commands) {
            if (command == null || command.getData() == null) {
                continue;
            }
            if (onlyIncoming && command.getStatus() != SyncItemStatus.SYNC_INCOMING_CHANGES) {
                continue;
            }
            records.add(new SyncRecord(command.getData(), byType ? command.getType() : command.getStatus(),
                    "type = " + command.getType() + ", status = " + command.getStatus()));
        }
        return records;
    }
}
