/*
 * Builds views of the shared input history from InputHistoryManager: filtered lists by kind or
 * tool, the filter tabs that have entries, and day buckets ordered newest first. It also runs a
 * throttled background refresh of image-search batch resources. That refresh sends chunks of ids
 * through BatchFetchMapper, BatchIdFetchSource and BatchResourceApi, and BatchResultConsumer
 * receives every response together on the main thread. The consumer updates the items and stores
 * the time that gates the next refresh. Running refreshes are held in one subscription container
 * that clear() empties.
 */
package history.search;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.history.HistoryItem;
import app.history.InputHistoryManager;
import app.history2.HistoryDates;
import app.prefs2.PrefsUtil;
import app.util5.StringUtils2;
import cms.PelreTo;
import com.alrivik.feature.bookmarkhis.history.search.model.InputHistoryToolData;
import com.alrivik.feature.searchpage.aitool.BaseAiToolData;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager;
import com.alrivik.feature.searchpage.cms.SearchAiToolConfigManager;
import com.alrivik.util.UrlTypeResolver;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import collectionutil.CollectionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.internal.operators.single.SingleObserveOn;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SearchHistoryManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SearchHistoryManager instance;
    /**
     * Receives the subscription of each batch refresh so clear() can cancel requests still in
     * flight.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private SearchHistoryManager() {
    }

    // Items grouped by day offset; each group belongs to the date at the same index.
    public static class DateGroupedList<T> extends HistoryDates {
        /**
         * groups.get(k) holds the items for day offset mDates.get(k). Only add2 grows them, and it
         * grows both together, so their sizes stay equal.
         */
        private final List<List<T>> groups = new ArrayList();

        /**
         * Appends t to the group for day offset i, or appends a new date and a new one-item group
         * when i is new. Groups keep the order in which offsets first appear. For input sorted
         * newest first, offsets 0, 0, 1, 3 give dates [0, 1, 3] with groups of 2, 1 and 1 items.
         */
        public void add2(T t, int i) {
            if (this.mDates.contains(i)) {
                this.groups.get(this.mDates.indexOf(i)).add(t);
                return;
            }
            this.mDates.add(Integer.valueOf(i));
            ArrayList arrayList = new ArrayList();
            arrayList.add(t);
            this.groups.add(arrayList);
        }

        /**
         * Sums the sizes of all groups; a null or empty group adds nothing.
         */
        public int getCount() {
            Iterator<List<T>> it = this.groups.iterator();
            int i = 0;
            while (it.hasNext()) {
                List<T> next = it.next();
                if (!CollectionUtils.isEmpty(next)) {
                    i += next.size();
                }
            }
            return i;
        }

        /**
         * Day offset of the group at index i. An index at or beyond the group count throws.
         */
        @Override
        public int getDate(int i) {
            return this.mDates.get(i).intValue();
        }

        /**
         * Returns the stored list itself, so a caller's changes alter this container.
         */
        public List<T> getHistoryByGroup(int i) {
            return this.groups.get(i);
        }

        /**
         * True only until the first add2 call.
         */
        public boolean isEmpty() {
            return this.groups.isEmpty();
        }
    }

    /**
     * The method and the inner block both lock the class object, so concurrent first callers still
     * create exactly one instance.
     */
    public static synchronized SearchHistoryManager getInstance() {
        SearchHistoryManager searchHistoryManager;
        synchronized (SearchHistoryManager.class) {
            if (instance == null) {
                instance = new SearchHistoryManager();
            }
            searchHistoryManager = instance;
        }
        return searchHistoryManager;
    }

    /**
     * Buckets items by whole days before today's local midnight. An item at or after midnight goes
     * to 0. An item from 22:00 yesterday is 2 h before midnight, about 0.083 days, so it gets
     * (int)0.083 + 1 = 1. An item 30 h before midnight is 1.25 days and gets 2.
     */
    private DateGroupedList<HistoryItem> buildDateGroups(List<HistoryItem> list) {
        DateGroupedList<HistoryItem> dateGroupedList = new DateGroupedList<>();
        Calendar calendar = Calendar.getInstance();
        // Fields 11, 12, 13 and 14 are hour, minute, second and millisecond, so time is today's
        // midnight.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        // Held as a double so the division below keeps its fraction; 8.64E7 is the number of
        // milliseconds in a day.
        double time = calendar.getTime().getTime();
        if (!CollectionUtils.isEmpty(list)) {
            // Sorts the caller's list in place, so the caller sees the new order afterwards.
            Collections.sort(list, new RecentFirstComparator());
        }
        for (int i = 0; i < list.size(); i++) {
            HistoryItem historyItem = list.get(i);
            // days before today's midnight; 0 means today
            double days = (time - ((double) historyItem.getTimestamp())) / 8.64E7d;
            // A timestamp exactly at today's midnight gives 0.0 and lands in group 0.
            dateGroupedList.add2(historyItem, days <= 0.0d ? 0 : (int) days + 1);
        }
        return dateGroupedList;
    }

    /**
     * Cancels running batch refreshes; the container stays usable afterwards.
     */
    public void clear() {
        CompositeDisposable composite = this.disposables;
        if (!composite.isDisposed()) {
            composite.clear();
        }
    }

    /**
     * Returns a new list that holds the same item objects. Only non-null entries with no tool id,
     * no AI query and content that resolves as a URL are dropped; null entries are kept. Each call
     * also clears the checked flag of every item, so selection state resets whenever a view is
     * built from here.
     */
    public List<HistoryItem> getAllHistory() {
        List<HistoryItem> historyList = InputHistoryManager.getInstance().getHistoryList();
        ArrayList arrayList = new ArrayList();
        Iterator<HistoryItem> it = historyList.iterator();
        while (it.hasNext()) {
            HistoryItem next = it.next();
            if (next != null) {
                next.setChecked(false);
            }
            // A bare URL typed without a tool is dropped. The same URL with an AI query or a tool
            // id is kept.
            if (next == null || !StringUtils2.isBlank(next.getToolId()) || !StringUtils2.isBlank(next.getAiQuery()) || UrlTypeResolver.resolveInputType(next.getContent()) != URLUtil.InputType.URL) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    /**
     * Items whose tool id equals toolId, as a new list, with null entries skipped. A blank toolId
     * or an empty history gives an empty list. When excludeAggregated is true, items marked
     * aggregated are left out.
     */
    public List<HistoryItem> getHistoryByTool(String toolId, boolean excludeAggregated) {
        ArrayList arrayList = new ArrayList();
        if (StringUtils2.isNotBlank(toolId)) {
            List<HistoryItem> historyList = InputHistoryManager.getInstance().getHistoryList();
            if (CollectionUtils.isEmpty(historyList)) {
                return arrayList;
            }
            for (HistoryItem historyItem : historyList) {
                if (historyItem != null && StringUtils2.equalsNullSafe(toolId, historyItem.getToolId()) && (!excludeAggregated || !historyItem.isAggregated())) {
                    arrayList.add(historyItem);
                }
            }
        }
        return arrayList;
    }

    /**
     * Items that carry image info, kept in stored order, with null entries skipped.
     */
    public List<HistoryItem> getImageSearchHistory() {
        ArrayList arrayList = new ArrayList();
        List<HistoryItem> historyList = InputHistoryManager.getInstance().getHistoryList();
        if (CollectionUtils.isEmpty(historyList)) {
            return arrayList;
        }
        Iterator<HistoryItem> it = historyList.iterator();
        while (it.hasNext()) {
            HistoryItem next = it.next();
            if (!(next == null || next.getImageInfo() == null)) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    /**
     * Maps a filter key to a new list. "all" and "image_search" delegate to their own methods.
     * "ai_search" keeps items with no tool id and a non-blank AI query. "deep_think" joins two
     * deep-think tools. "other" keeps items with no tool, no AI query and non-URL content. Any
     * other key is treated as a tool id. Unlike "all", these filters skip null entries.
     */
    public List<HistoryItem> getHistoryByType(String type) {
        if (StringUtils2.equalsNullSafe("all", type)) {
            return getAllHistory();
        }
        if (StringUtils2.equalsNullSafe("ai_search", type)) {
            ArrayList arrayList = new ArrayList();
            List<HistoryItem> historyList = InputHistoryManager.getInstance().getHistoryList();
            if (!CollectionUtils.isEmpty(historyList)) {
                for (HistoryItem historyItem : historyList) {
                    if (historyItem != null && StringUtils2.isBlank(historyItem.getToolId()) && StringUtils2.isNotBlank(historyItem.getAiQuery())) {
                        arrayList.add(historyItem);
                    }
                }
            }
            return arrayList;
        } else if (StringUtils2.equalsNullSafe("deep_think", type)) {
            ArrayList arrayList2 = new ArrayList();
            // The remote switch, true by default, decides whether aggregated ai_deep_think items
            // are left out. The ai_deep_think_max items are always included in full, after them.
            List<HistoryItem> historyByTool = getHistoryByTool("ai_deep_think", PelreTo.getBoolean("cms_ai_search_deep_think_to_agg_switch", true));
            if (!CollectionUtils.isEmpty(historyByTool)) {
                arrayList2.addAll(historyByTool);
            }
            List<HistoryItem> historyByTool2 = getHistoryByTool("ai_deep_think_max", false);
            if (!CollectionUtils.isEmpty(historyByTool2)) {
                arrayList2.addAll(historyByTool2);
            }
            return arrayList2;
        } else if (StringUtils2.equalsNullSafe("other", type)) {
            ArrayList arrayList3 = new ArrayList();
            List<HistoryItem> historyList2 = InputHistoryManager.getInstance().getHistoryList();
            if (!CollectionUtils.isEmpty(historyList2)) {
                for (HistoryItem historyItem2 : historyList2) {
                    if (historyItem2 != null && StringUtils2.isBlank(historyItem2.getToolId()) && StringUtils2.isBlank(historyItem2.getAiQuery()) && UrlTypeResolver.resolveInputType(historyItem2.getContent()) != URLUtil.InputType.URL) {
                        arrayList3.add(historyItem2);
                    }
                }
            }
            return arrayList3;
        } else if (StringUtils2.equalsNullSafe("image_search", type)) {
            return getImageSearchHistory();
        } else {
            // For example, "academic_search" returns every item with that tool id, aggregated ones
            // included.
            return getHistoryByTool(type, false);
        }
    }

    /**
     * Builds the filter tabs in a fixed order: all, image search, deep think, three configured
     * tools, then the AI models from config. Apart from "all", a tab is added only when its filter
     * finds at least one item. An empty getAllHistory result returns no tabs at all. Each check
     * reads the shared history again, and the first check clears the items' checked flags.
     */
    public List<InputHistoryToolData> getToolDataList() {
        ArrayList arrayList = new ArrayList();
        if (CollectionUtils.isEmpty(getAllHistory())) {
            return arrayList;
        }
        // The built-in tabs use fixed labels, while tool and model tabs take their titles from
        // remote config.
        arrayList.add(new InputHistoryToolData("all", "全部"));
        if (!CollectionUtils.isEmpty(getImageSearchHistory())) {
            arrayList.add(new InputHistoryToolData("image_search", "图片问答"));
        }
        ArrayList arrayList2 = new ArrayList();
        // Uses the same rule as the deep_think filter, so the tab appears exactly when that filter
        // would return items.
        List<HistoryItem> historyByTool = getHistoryByTool("ai_deep_think", PelreTo.getBoolean("cms_ai_search_deep_think_to_agg_switch", true));
        if (!CollectionUtils.isEmpty(historyByTool)) {
            arrayList2.addAll(historyByTool);
        }
        List<HistoryItem> historyByTool2 = getHistoryByTool("ai_deep_think_max", false);
        if (!CollectionUtils.isEmpty(historyByTool2)) {
            arrayList2.addAll(historyByTool2);
        }
        if (!CollectionUtils.isEmpty(arrayList2)) {
            arrayList.add(new InputHistoryToolData("deep_think", "深度搜索"));
        }
        // A tool missing from config adds no tab even when it has history, and a configured tool
        // with no history adds none either.
        BaseAiToolData findCmsToolByKey = SearchAiToolConfigManager.getInstance().findCmsToolByKey("academic_search");
        if (findCmsToolByKey != null && !CollectionUtils.isEmpty(getHistoryByTool("academic_search", false))) {
            arrayList.add(new InputHistoryToolData("academic_search", findCmsToolByKey.title));
        }
        BaseAiToolData findCmsToolByKey2 = SearchAiToolConfigManager.getInstance().findCmsToolByKey("ai_translate");
        if (findCmsToolByKey2 != null && !CollectionUtils.isEmpty(getHistoryByTool("ai_translate", false))) {
            arrayList.add(new InputHistoryToolData("ai_translate", findCmsToolByKey2.title));
        }
        BaseAiToolData findCmsToolByKey3 = SearchAiToolConfigManager.getInstance().findCmsToolByKey("ai_decision");
        if (findCmsToolByKey3 != null && !CollectionUtils.isEmpty(getHistoryByTool("ai_decision", false))) {
            arrayList.add(new InputHistoryToolData("ai_decision", findCmsToolByKey3.title));
        }
        Iterator<AiSearchModelConfig.AiModelItem> it = AiSearchModelConfigManager.getInstance().getModelList().iterator();
        while (it.hasNext()) {
            AiSearchModelConfig.AiModelItem next = it.next();
            // Models without a tool id or selected title are skipped. ai_deep_think is skipped
            // because the deep_think tab above covers it, and this method adds no tab for
            // ai_search.
            if (!TextUtils.isEmpty(next.toolId) && !TextUtils.isEmpty(next.selectedTitle) && !TextUtils.equals("ai_search", next.toolId) && !TextUtils.equals("ai_deep_think", next.toolId)) {
                // The copy serves only to test whether this tool has any items.
                ArrayList arrayList3 = new ArrayList();
                List<HistoryItem> historyByTool3 = getHistoryByTool(next.toolId, false);
                if (!CollectionUtils.isEmpty(historyByTool3)) {
                    arrayList3.addAll(historyByTool3);
                }
                if (!CollectionUtils.isEmpty(arrayList3)) {
                    arrayList.add(new InputHistoryToolData(next.toolId, next.selectedTitle));
                }
            }
        }
        return arrayList;
    }

    /**
     * Groups synchronously and calls back on the calling thread. The given list is sorted in
     * place.
     */
    public void groupAndCallback(List<HistoryItem> list, ValueCallback<DateGroupedList<HistoryItem>> valueCallback) {
        valueCallback.onReceiveValue(buildDateGroups(list));
    }

    /**
     * Applies the same day bucketing as buildDateGroups to a fresh getAllHistory list, so the
     * shared history order is untouched, and delivers the result synchronously.
     */
    public void loadAllGrouped(ValueCallback<DateGroupedList<HistoryItem>> valueCallback) {
        List<HistoryItem> allHistory = getAllHistory();
        Calendar calendar = Calendar.getInstance();
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        double time = calendar.getTime().getTime();
        DateGroupedList<HistoryItem> dateGroupedList = new DateGroupedList<>();
        if (!CollectionUtils.isEmpty(allHistory)) {
            Collections.sort(allHistory, new RecentFirstComparator());
        }
        int i = 0;
        while (i < allHistory.size()) {
            HistoryItem historyItem = allHistory.get(i);
            double days = (time - ((double) historyItem.getTimestamp())) / 8.64E7d;
            dateGroupedList.add2(historyItem, days <= 0.0d ? 0 : (int) days + 1);
            i++;
        }
        valueCallback.onReceiveValue(dateGroupedList);
    }

    /**
     * Runs only when the configured interval has passed since the last stored refresh. It collects
     * the batch ids of image items, splits them into chunks of ten, fetches the chunks on the
     * thread pool and applies all results at once on the main thread. When no item has a batch id,
     * nothing is subscribed and the stored time stays unchanged.
     */
    public void refreshBatchResources() {
        // Written by BatchResultConsumer when a refresh finishes. The default 0 lets the first
        // call pass. With the default interval of 20 minutes, the gap must exceed 1,200,000 ms.
        long lastUpdate = PrefsUtil.getLong("8BE8E4AA134ED8DD", 0L);
        // refresh at most once per configured interval, given in minutes
        if (System.currentTimeMillis() - lastUpdate > PelreTo.getInt("cms_history_batch_resource_update_interval", 20) * 60 * 1000L) {
            ArrayList<HistoryItem> arrayList = new ArrayList<>(getAllHistory());
            // Batch id to item. If two items share an id, the later item wins in the map, but the
            // id is still sent twice.
            ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap();
            ArrayList arrayList2 = new ArrayList();
            for (HistoryItem historyItem : arrayList) {
                // Only items with image info and a non-blank batch id take part.
                if (!(historyItem == null || historyItem.getImageInfo() == null || !StringUtils2.isNotBlank(historyItem.getImageInfo().getMBatchId()))) {
                    String mBatchId = historyItem.getImageInfo().getMBatchId();
                    arrayList2.add(mBatchId);
                    concurrentHashMap.put(mBatchId, historyItem);
                }
            }
            if (!CollectionUtils.isEmpty(arrayList2)) {
                // batch ids are requested in chunks of 10
                ArrayList batchGroups = new ArrayList();
                // 23 ids give the ranges [0,10), [10,20) and [20,23). The chunks are views over
                // the id list, which is not changed afterwards.
                for (int i = 0; i < arrayList2.size(); i += 10) {
                    batchGroups.add(arrayList2.subList(i, Math.min(i + 10, arrayList2.size())));
                }
                // Start time for the cost statistic reported by BatchResultConsumer.
                long currentTimeMillis = System.currentTimeMillis();
                // subscribeOn moves the whole chain onto the thread pool. Each chunk's source
                // makes its blocking request while being subscribed, so the chunks are fetched one
                // after another on that thread. toList waits for all of them, and a failed chunk
                // simply adds no element. Delivery happens on the main thread, and errors go to
                // ErrorConsumer. Even when every chunk fails, an empty list still reaches the
                // consumer.
                this.disposables.add(new SingleObserveOn(new SingleSubscribeOn(new ObservableFromIterable(batchGroups).flatMap(new BatchFetchMapper()).toList(), new ExecutorScheduler(ThreadManager.getExecutor(), false)), AndroidSchedulers.mainThread()).subscribe(new BatchResultConsumer(concurrentHashMap, currentTimeMillis, batchGroups), new ErrorConsumer()));
            }
        }
    }
}
