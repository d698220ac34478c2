/*
 * Decides how each cloud history record is applied to the local history list during a merge,
 * matching records by URL and favouring the later update time. Local changes are made by posting
 * the Store, Insert and Remove tasks through ThreadManager, not inline.
 */
package history.sync;

import java.util.List;

import androidx.annotation.Nullable;

import com.alrivik.sync.SyncManager;
import com.ucweb.common.util.thread.ThreadManager;

import syncbase.MergeRule;
import syncstate.SyncStatus;
import app.util5.StringUtils2;

public class HistoryMergeRule extends MergeRule<HistoryItem> {

    public HistoryMergeRule(List<HistoryItem> dataSource) {
        super(dataSource);
    }

    @Override
    public String getBizId() {
        return "quark_pageview";
    }

    @Override
    public void onAdd(HistoryItem cloudItem) {
        ThreadManager.post(2, new StoreHistoryTask(cloudItem));
    }

    /**
     * Equal times count as not stale; e.g. cloud 100 and local 200 returns true.
     */
    @Override
    public boolean isStale(HistoryItem cloudItem, HistoryItem localItem) {
        //历史记录取时间较新的
        return cloudItem.getUpdateTime() < localItem.getUpdateTime();
    }

    /**
     * When the cloud copy is older it takes the local time and is marked modified before the local
     * timestamp is rewritten. The local item is then queued for upload whenever sync is allowed,
     * whichever side was newer, with register() making sure the handler exists first.
     */
    @Override
    public void onConflict(HistoryItem cloudItem, HistoryItem localItem) {
        /// 云端比本地时间早，更新本地历史时间
        if (cloudItem.getUpdateTime() < localItem.getUpdateTime()) {
            cloudItem.setUpdateTime(localItem.getUpdateTime());
            cloudItem.setModified(true);
            ThreadManager.post(2, new InsertHistoryTask(cloudItem));
        }

       if (SyncStatus.getInstance().canSync()) {
           HistorySyncManager.getInstance().register();
           SyncManager.getInstance().scheduleUpload(localItem);
       }
    }

    @Override
    public void onUpdate(HistoryItem cloudItem) {
        ThreadManager.post(2, new InsertHistoryTask(cloudItem));
    }

    @Override
    public void onMergeEnd() {

    }

    @Override
    public void onMergeStart() {

    }

    @Override
    public void onDelete(HistoryItem cloudItem) {
        // Removal is keyed by URL, so a null item or a blank URL is skipped.
        if (cloudItem != null && !StringUtils2.isBlank(cloudItem.getUrl())) {
            ThreadManager.post(2, new RemoveHistoryTask(cloudItem));
        }
    }

    @Nullable
    @Override
    public HistoryItem findLocal(HistoryItem cloudItem) {
        if (cloudItem != null) {
            String url = cloudItem.getUrl();
            // Linear scan that returns the first local entry with the same URL; null for a blank
            // URL or a missing list.
            if (!StringUtils2.isBlank(url) && this.items != null) {
                for (HistoryItem historyItem : this.items) {
                    if (historyItem != null && StringUtils2.equalsNullSafe(url, historyItem.getUrl())) {
                        return historyItem;
                    }
                }
            }
        }

        return null;
    }
}
