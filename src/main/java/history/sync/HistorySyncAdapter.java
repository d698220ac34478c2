/*
 * Connects the history business to the sync engine: it supplies local items, merges incremental
 * cloud records through HistoryMergeRule, and then caps the local list at the model's maximum
 * count by uploading and dropping the oldest entries. On logout it resets local sync state. When a
 * run finishes it clears the sent items from the store and reports to HistorySyncManager, whose
 * register() creates and registers this adapter.
 */
package history.sync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cms.PelreTo;
import collection.CollectionUtils;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;
import com.alrivik.sync.SyncManager;
import com.alrivik.sync.model.AbsSyncItem;
import com.alrivik.sync.model.SyncStoreManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.prefs2.PrefsUtil;
import syncbase.SyncAdapter;
import syncbiz.SyncRecord;
import syncdata.SyncResult;
import syncstate.SyncStatus;
import app.sync.SyncLogger;
import upload.UploadItemsTask;

public class HistorySyncAdapter extends SyncAdapter<HistoryItem> {

    @NonNull
    @Override
    public List<HistoryItem> getLocalItems() {
        return HistoryModelManager.getInstance().getRemoteItems();
    }

    @NonNull
    @Override
    public AbsSyncItem createItem() {
        return new HistoryItem();
    }

    @Nullable
    @Override
    public String getBizId() {
        return "quark_pageview";
    }

    @Override
    public void onLogout() {
        if (!SyncStatus.getInstance().isEnabled()) {
            return;
        }
        // Also resets the stored last-sync timestamp to 0, so HistorySyncManager.hasSynced()
        // reports false afterwards; none of this runs when SyncStatus reports sync disabled.
        HistoryModelManager.getInstance().flushDatabase();
        PrefsUtil.putInt("DAC2EB29EEA9C492", 0);
        SyncManager.getInstance().saveLastSyncTimestamp("quark_pageview", 0L);
    }

    /**
     * 合并增量云同步数据和本地的差异数据，以本地时间戳为最新
     */
    @Override
    public void mergeIncrement(List incValue) {
        // Logging runs only when ulog and the CMS switch are both on and the list is non-empty;
        // records with no data are skipped.
        if (SyncLogger.isUlogEnabled() && !CollectionUtils.isEmpty(incValue) && PelreTo
                .getBoolean("cms_history_sync_ulog_switch", false)) {
            StringBuilder builder = new StringBuilder();
            for (SyncRecord item : (List<SyncRecord>) incValue) {
                if (item == null || item.getData() == null) {
                    continue;
                }
                HistoryItem historySyncItem = (HistoryItem) item.getData().as();
                builder.append(" \uff0c").append(" title = ").append(historySyncItem.getTitle());
                builder.append(" , ").append("pageUrl = ").append(historySyncItem.getUrl());

                builder.append(" ,").append("status = ").append(item.getStatus());
                builder.append(" , ").append(item.getDetail());
            }

            SyncLogger.log("历史同步 本地差异/syncResult = " + builder);
        }
        HistoryMergeRule mergeRule = new HistoryMergeRule(getLocalItems());
        mergeRule.merge(incValue);

        // The list is fetched again after the merge and is sorted and trimmed in place. E.g. with
        // a maximum of 500 and 503 items, the three oldest (indices 500 to 502 after sorting
        // newest first) are uploaded as one batch and removed locally.
        List<HistoryItem> localItems = this.getLocalItems();
        int localItemsSize = localItems.size();
        int threshold = HistoryModelManager.getInstance().getMaxCount();
        if (localItemsSize > threshold) {
            Collections.sort(localItems, new TimeDescComparator());

            List<HistoryItem> overflow = new ArrayList<>();
            for (int i = threshold; i < localItemsSize; i++) {
                overflow.add(localItems.get(i));
            }
            HistorySyncManager.getInstance().register();
            if (!CollectionUtils.isEmpty(overflow)) {
                ThreadManager.post(2, new UploadItemsTask("quark_pageview", overflow));
            }

            localItems.removeAll(overflow);
        }
    }

    @Override
    public void onSyncFinished(SyncResult syncResult) {
        // Items the engine reports for this run are removed from the pending store before the
        // manager clears its syncing flag and tells waiting callbacks of success.
        SyncStoreManager.getInstance().removeItems("quark_pageview", syncResult.getItems());
        HistorySyncManager.getInstance().onSyncFinished(true);
    }

    /**
     * Orders newest first by comparing the second item's time to the first's, and puts null items
     * before all others, so nulls stay in the kept prefix. E.g. times 100 and 200 give
     * Long.compare(200, 100) = 1, placing 200 first.
     */
    static class TimeDescComparator implements Comparator<HistoryItem> {
        @Override
        public int compare(HistoryItem object1, HistoryItem object2) {
            if (object1 == null && object2 == null) {
                return 0;
            }

            if (object1 == null) {
                return -1;
            }

            if (object2 == null) {
                return 1;
            }

            long time1 = object2.getUpdateTime();
            long time2 = object1.getUpdateTime();
            return Long.compare(time1, time2);
        }
    }
}
