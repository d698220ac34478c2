/*
 * Applies the collected batch results to the matching history items, then saves, notifies
 * listeners, records the refresh time and reports the elapsed time. Items are found by batch id in
 * the map built by refreshBatchResources, and result entries with no matching id are ignored.
 */
package history.search;

import app.history.HistoryItem;
import app.history.InputHistoryManager;
import app.prefs2.PrefsUtil;
import app.util5.StringUtils2;
import com.alrivik.feature.bookmarkhis.history.search.model.BatchIdResult;
import com.alrivik.feature.bookmarkhis.history.search.model.ResultList;
import com.ucweb.common.util.thread.ThreadManager;
import collectionutil.CollectionUtils;
import io.reactivex.functions.Consumer;
import message.EventDispatcher;
import message.MessageIds;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class BatchResultConsumer implements Consumer {
    /**
     * Batch id to the HistoryItem that carries it; lookups only, never modified here.
     */
    public final ConcurrentHashMap batchIdToEntry;
    /**
     * Wall-clock start of the request. With a start of 5,000 and an accept at 7,350, the reported
     * cost is 2,350 ms.
     */
    public final long startTime;
    /**
     * Only its size is used. refreshBatchResources passes the chunk list, so 23 ids give a request
     * count of 3.
     */
    public final List batchIds;

    public BatchResultConsumer(ConcurrentHashMap batchIdToEntry, long startTime, List batchIds) {
        this.batchIdToEntry = batchIdToEntry;
        this.startTime = startTime;
        this.batchIds = batchIds;
    }

    @Override
    public final void accept(Object obj) {
        List it = (List) obj;
        if (it != null) {
            // Taken before the updates, so the cost covers the requests but not the item updates
            // or saving.
            long currentTimeMillis = System.currentTimeMillis();
            Iterator resultIterator = it.iterator();
            while (resultIterator.hasNext()) {
                BatchIdResult result = (BatchIdResult) resultIterator.next();
                // Null results and results with empty lists are skipped without stopping the loop.
                if (result != null && !CollectionUtils.isEmpty(result.getResultList())) {
                    Iterator itemIterator = result.getResultList().iterator();
                    while (itemIterator.hasNext()) {
                        ResultList resultItem = (ResultList) itemIterator.next();
                        if (resultItem != null) {
                            String batchId = resultItem.getBatchId();
                            if (StringUtils2.isNotBlank(batchId)) {
                                String key = resultItem.getBatchId();
                                HistoryItem item = (HistoryItem) this.batchIdToEntry.get(key);
                                if (item != null) {
                                    item.updateBatchResult(resultItem);
                                }
                            }
                        }
                    }
                }
            }
            // These steps also run when nothing matched or the list is empty. The refresh time is
            // stamped even if every request failed.
            InputHistoryManager.getInstance().scheduleSave();
            EventDispatcher.getInstance().sendMessage(MessageIds.HISTORY_BATCH_RESOURCE_UPDATED);
            PrefsUtil.putLong("8BE8E4AA134ED8DD", System.currentTimeMillis());
            long costTime = currentTimeMillis - this.startTime;
            int batchCount = this.batchIds.size();
            // The statistic is sent on the thread pool, off the thread running this consumer.
            ThreadManager.execute(new BatchRequestCostStat(costTime, batchCount));
        }
    }
}
