/*
 * Keeps an in-memory list of watched videos loaded from a cache holder, drops URLs matched by a
 * configurable deny list, and groups the list into day buckets for display. Loading is lazy.
 * getHistoryGroup and searchHistory reload through reloadVisibleItems when the list is empty and
 * group the result in the callback; otherwise they group at once on the calling thread. Deletes
 * and sync merges change the database, the cache and the in-memory list, with several cache writes
 * handed to ThreadManager. Cloud sync entries live in a separate list filled by reloadCloudItems.
 */
package com.alrivik.feature.bookmarkhis.history.video;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.video.constant.VideoConstant;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import video.model.CacheManagerHolder;
import video.model.VideoItem;

import app.history2.HistoryDates;
import app.util5.StringUtils2;
import synchistory.HistoryDatabase;
import video.SyncHistoryItem;
import collectionutil.CollectionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public class VideoHistoryManager {
    /**
     * Created on first use by getInstance.
     */
    private static VideoHistoryManager instance = null;
    private final CacheManagerHolder cacheManager;
    /**
     * In-memory history, replaced wholesale by reloadVisibleItems; the grouping, search and lookup
     * methods read it while holding a lock on the list itself.
     */
    private final CopyOnWriteArrayList<VideoItem> items;
    /**
     * Cloud entries filled by reloadCloudItems; getSyncItems returns this same list object.
     */
    private final List<SyncHistoryItem> syncItems;

    /**
     * Day buckets: mDates holds one day offset per bucket, and groups holds that bucket's items at
     * the same index, so both lists must always change together.
     */
    public static class DateGroupedHistory extends HistoryDates {
        private final List<List<VideoItem>> groups = new ArrayList();

        /**
         * Appends the item to the bucket for day offset i, creating the bucket at the end when the
         * offset is new. Buckets therefore keep the order in which their first item arrived, not
         * the order of their offsets.
         */
        public void addToGroup(VideoItem videoItem, int i) {
            if (mDates.contains(i)) {
                this.groups.get(mDates.indexOf(i)).add(videoItem);
                return;
            }
            mDates.add(Integer.valueOf(i));
            ArrayList arrayList = new ArrayList();
            arrayList.add(videoItem);
            this.groups.add(arrayList);
        }

        /**
         * Total items over all buckets; empty buckets add nothing.
         */
        public int getCount() {
            int i = 0;
            for (List<VideoItem> list : this.groups) {
                if (!CollectionUtils.isEmpty(list)) {
                    i += list.size();
                }
            }
            return i;
        }

        @Override // app.history2.HistoryDates
        public int getDate(int i) {
            return mDates.get(i).intValue();
        }

        public List<VideoItem> getHistoryByGroup(int i) {
            return this.groups.get(i);
        }

        /**
         * Empty means there are no buckets at all.
         */
        public boolean isEmpty() {
            return this.groups.isEmpty();
        }

        /**
         * Removes index i from both lists so they stay aligned.
         */
        public void removeHistoryByGroup(int i) {
            this.groups.remove(i);
            mDates.remove(i);
        }
    }

    private VideoHistoryManager() {
        CopyOnWriteArrayList<VideoItem> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
        this.items = copyOnWriteArrayList;
        this.syncItems = new ArrayList();
        this.cacheManager = CacheManagerHolder.getInstance();
    }

    private boolean matchPattern(String url, String prefix) {
        if (url == null || prefix == null) {
            return false;
        }
        if ("*".equals(prefix)) {
            return true;
        }
        if (prefix.startsWith("*") && url.endsWith(prefix.substring(1))) {
            return true;
        }
        if (prefix.endsWith("*") && url.startsWith(prefix.substring(0, prefix.length() - 1))) {
            return true;
        }
        return TextUtils.equals(url, prefix);
    }

    public static void updateItem(VideoHistoryManager videoHistoryManager, VideoItem videoItem) {
        videoHistoryManager.cacheManager.updateVideo(videoItem);
    }

    /**
     * Reads and filters on the calling thread, then posts only the callback through
     * ThreadManager.post(2, ...); the in-memory list is left untouched.
     */
    public static void fetchVisibleItems(VideoHistoryManager videoHistoryManager, ValueCallback valueCallback) {
        List<VideoItem> historyList = videoHistoryManager.cacheManager.getAllVideos();
        ArrayList arrayList = new ArrayList();
        if (historyList != null) {
            for (VideoItem videoItem : historyList) {
                if (!videoHistoryManager.isHiddenUrl(videoItem.getName())) {
                    arrayList.add(videoItem);
                }
            }
        }
        ThreadManager.post(2, () -> valueCallback.onReceiveValue(arrayList));
    }

    /**
     * Filters the same way as fetchVisibleItems, but the posted task also replaces the in-memory
     * items before calling back, so the callback can group the fresh list.
     */
    public static void reloadVisibleItems(VideoHistoryManager videoHistoryManager, final ValueCallback valueCallback) {
        List<VideoItem> historyList = videoHistoryManager.cacheManager.getAllVideos();
        final ArrayList arrayList = new ArrayList();
        if (historyList != null) {
            for (VideoItem videoItem : historyList) {
                if (!videoHistoryManager.isHiddenUrl(videoItem.getName())) {
                    arrayList.add(videoItem);
                }
            }
        }
        ThreadManager.post(2, () -> {
            videoHistoryManager.items.clear();
            videoHistoryManager.items.addAll(arrayList);
            valueCallback.onReceiveValue(arrayList);
        });
    }

    /**
     * Runs entirely on the calling thread and hands the callback the shared syncItems list itself,
     * so a later reload changes what the receiver holds.
     */
    public static void reloadCloudItems(VideoHistoryManager videoHistoryManager, ValueCallback valueCallback) {
        List<SyncHistoryItem> syncHistoryItemList = videoHistoryManager.cacheManager.getHistoryEntries();
        videoHistoryManager.syncItems.clear();
        if (syncHistoryItemList != null) {
            for (SyncHistoryItem syncHistoryItem : syncHistoryItemList) {
                if (!videoHistoryManager.isHiddenUrl(syncHistoryItem.getName())) {
                    videoHistoryManager.syncItems.add(syncHistoryItem);
                }
            }
        }
        valueCallback.onReceiveValue(videoHistoryManager.syncItems);
    }

    /**
     * Linear scan for the first non-null item whose getType() equals id; returns null when none
     * matches.
     */
    private VideoItem findItemById(int id) {
        VideoItem next;
        synchronized (this.items) {
            Iterator<VideoItem> it = this.items.iterator();
            do {
                if (!it.hasNext()) {
                    return null;
                }
                next = it.next();
            } while (next == null || next.getType() != id);
            return next;
        }
    }

    /**
     * An empty or null key gives an empty result. Otherwise, each item whose image URL contains
     * the key, ignoring case, is bucketed by day the same way as in groupAllByDate.
     */
    private DateGroupedHistory searchGrouped(String searchKey) {
        DateGroupedHistory dateGroupedHistory = new DateGroupedHistory();
        if (TextUtils.isEmpty(searchKey)) {
            return dateGroupedHistory;
        }
        Calendar calendar = Calendar.getInstance();
        // Fields 11, 12, 13 and 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so time is
        // midnight.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        double time = calendar.getTime().getTime();
        synchronized (this.items) {
            VideoItem videoItem = null;
            for (int i = 0; i < this.items.size(); i++) {
                videoItem = this.items.get(i);
                if (videoItem != null) {
                    String imageUrl = videoItem.getImageUrl();
                    if (!TextUtils.isEmpty(imageUrl) && imageUrl.toLowerCase().contains(searchKey.toLowerCase())) {
                        // getSize() serves as the item's time in milliseconds here, compared
                        // against midnight.
                        double itemTime = videoItem.getSize();
                        double elapsed = time - itemTime;
                        // days since the start of today
                        double days = elapsed / 8.64E7d;
                        dateGroupedHistory.addToGroup(videoItem, days <= 0.0d ? 0 : ((int) days) + 1);
                    }
                }
            }
            return dateGroupedHistory;
        }
    }

    public static synchronized VideoHistoryManager getInstance() {
        VideoHistoryManager videoHistoryManager;
        synchronized (VideoHistoryManager.class) {
            if (instance == null) {
                instance = new VideoHistoryManager();
            }
            videoHistoryManager = instance;
        }
        return videoHistoryManager;
    }

    /**
     * Buckets every non-null in-memory item by how many days before today's midnight its getSize()
     * time lies.
     */
    private DateGroupedHistory groupAllByDate() {
        DateGroupedHistory dateGroupedHistory = new DateGroupedHistory();
        Calendar calendar = Calendar.getInstance();
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        double time = calendar.getTime().getTime();
        synchronized (this.items) {
            for (int i = 0; i < this.items.size(); i++) {
                VideoItem videoItem = this.items.get(i);
                if (videoItem != null) {
                    double itemTime = videoItem.getSize();
                    double elapsed = time - itemTime;
                    // days since the start of today
                    double days = elapsed / 8.64E7d;
                    // Times at or after midnight go to bucket 0; earlier ones go to the whole days
                    // elapsed plus one. An item 3 hours before midnight gives 0.125 days, so
                    // bucket 1; one 30 hours before gives 1.25, so bucket 2.
                    dateGroupedHistory.addToGroup(videoItem, days <= 0.0d ? 0 : ((int) days) + 1);
                }
            }
        }
        return dateGroupedHistory;
    }

    // Deny list entries are "host[/path]" patterns separated by ';', where '*' matches any prefix or suffix.
    private boolean isHiddenUrl(String url) {
        String denyList;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The CMS value wins. The "key_not_found" default marks a missing key, which falls back to
        // CDParamsService with a built-in list. An empty configured list hides nothing.
        String paramConfig = CMSService.getInstance().getParamConfig("cms_video_history_display_deny_list", "key_not_found");
        if (StringUtils2.equalsNullSafe(paramConfig, "key_not_found")) {
            CDParamsService paramsService = CDParamsService.getInstance();
            denyList = paramsService.getParamConfig("cms_video_history_display_deny_list", "news.portal.example/dailynews/*;feed.portal.example/*;apps.mobile.example/apps/newspaper/*");
        } else {
            denyList = paramConfig;
        }
        if (TextUtils.isEmpty(denyList)) {
            return false;
        }
        String host = URLUtil.getHost(url);
        String path = URLUtil.getPath(url);
        // The leading slash is dropped so path patterns are written without one; a URL with no
        // host is never hidden.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String str : denyList.split(";")) {
            if (!TextUtils.isEmpty(str)) {
                int indexOf = str.indexOf("/");
                String pathPattern = "*";
                if (indexOf > 0 && indexOf <= str.length()) {
                    String hostPart = str.substring(0, indexOf);
                    String pathPart = str.substring(indexOf + 1);
                    if (!TextUtils.isEmpty(pathPart)) {
                        pathPattern = pathPart;
                    }
                    str = hostPart;
                } else if (indexOf >= 0) {
                    str = null;
                    pathPattern = null;
                }
                if (matchPattern(host, str) && matchPattern(path, pathPattern)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clearItems() {
        this.items.clear();
    }

    /**
     * deleteItems is called while the list still holds the items, since clearing first would pass
     * it an empty list. The cache is then cleared through ThreadManager.execute.
     */
    public void clearAllHistory() {
        HistoryDatabase historyDatabase = HistoryDatabase.getInstance();
        CopyOnWriteArrayList<VideoItem> copyOnWriteArrayList = this.items;
        historyDatabase.deleteItems(copyOnWriteArrayList);
        copyOnWriteArrayList.clear();
        ThreadManager.execute(this.cacheManager::clearAllVideos);
    }

    /**
     * Removes the item from the database, then memory, then the cache, all called from the calling
     * thread.
     */
    public void deleteItem(VideoItem item) {
        HistoryDatabase.getInstance().deleteItem(item);
        this.items.remove(item);
        CacheManagerHolder.getInstance().deleteVideo(item);
    }

    public JSONArray getCloudItems(List<String> blackList, long timeStampStart) {
        return this.cacheManager.queryCloudItems(blackList, timeStampStart);
    }

    /** The latest play of each host key since afterTime (ms), for the video JS API's history query. */
    public JSONArray buildSyncJson(List<String> hostKeys, long afterTime) {
        return this.cacheManager.getLastVisitsByHostKeys(hostKeys, afterTime);
    }

    public int getCloudItemsCount() {
        return this.cacheManager.queryCloudItemsCount();
    }

    /**
     * When the list is empty, the reload runs via ThreadManager.execute and grouping happens in
     * the reload's posted callback; otherwise grouping runs at once on the caller. If no visible
     * item exists, every call reloads again.
     */
    public void getHistoryGroup(ValueCallback<DateGroupedHistory> valueCallback) {
        if (this.items.isEmpty()) {
            ValueCallback<List> callback = list -> valueCallback.onReceiveValue(groupAllByDate());
            ThreadManager.execute(() -> reloadVisibleItems(this, callback));
        } else {
            valueCallback.onReceiveValue(groupAllByDate());
        }
    }

    /** Same as getHistoryGroup (the name HistoryController and VideoHistoryView call). */
    public void loadGroupedHistory(ValueCallback<DateGroupedHistory> valueCallback) {
        getHistoryGroup(valueCallback);
    }

    public CopyOnWriteArrayList<VideoItem> getItems() {
        return this.items;
    }

    public List<VideoItem> getLocalItems() {
        List<VideoItem> historyList = this.cacheManager.getAllVideos();
        ArrayList<VideoItem> arrayList = new ArrayList<>();
        if (historyList != null) {
            for (VideoItem videoItem : historyList) {
                if (!isHiddenUrl(videoItem.getName())) {
                    arrayList.add(videoItem);
                }
            }
        }
        return arrayList;
    }

    public List<SyncHistoryItem> getSyncItems() {
        return this.syncItems;
    }

    /**
     * Copies the sync entry into a new VideoItem with its sequence set to BType.WEB's value and
     * upserts it through ThreadManager.post(0, ...). The in-memory list is not updated, so the
     * item appears only after the next reload.
     */
    public void insertSyncItem(final SyncHistoryItem historyItem) {
        VideoItem localItem = new VideoItem();
        localItem.setTimestamp(historyItem.getSyncId());
        localItem.setSubtitle(historyItem.getSubtitle());
        localItem.setName(historyItem.getName());
        localItem.setSequence(VideoConstant.BType.WEB.getValue());
        localItem.setDuration(historyItem.getDuration());
        localItem.setSize(historyItem.getSize());
        localItem.setPosition(historyItem.getPosition());
        localItem.setToken(historyItem.getToken());
        localItem.setImageUrl(historyItem.getImageUrl());
        ThreadManager.post(0, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                VideoHistoryManager.this.cacheManager.upsert(localItem, false);
            }
        });
    }

    /**
     * A null entry is ignored. An entry with no in-memory match by getType() is inserted as new. A
     * match takes the sync id as its timestamp and the sync position, and keeps the larger of the
     * two sizes, so the stored getSize() time never decreases. The cache update runs through
     * ThreadManager.execute.
     */
    public void mergeSyncItem(final SyncHistoryItem syncItem) {
        if (syncItem == null) {
            return;
        }
        final VideoItem findItemById = findItemById(syncItem.getType());
        if (findItemById == null) {
            insertSyncItem(syncItem);
            return;
        }
        long newSize = syncItem.getSize();
        if (newSize < findItemById.getSize()) {
            newSize = findItemById.getSize();
        }
        findItemById.setTimestamp(syncItem.getSyncId());
        findItemById.setSize(newSize);
        findItemById.setPosition(syncItem.getPosition());
        ThreadManager.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                VideoHistoryManager.this.cacheManager.updateVideo(findItemById);
            }
        });
    }

    /**
     * With an empty in-memory list, the cache row is deleted by sync id directly. Otherwise the
     * item is looked up by getType(), and if it is absent nothing is deleted.
     */
    public void removeSyncItem(SyncHistoryItem historyItem) {
        if (historyItem == null) {
            return;
        }
        if (this.items.isEmpty()) {
            CacheManagerHolder.getInstance().deleteBySyncId(historyItem.getSyncId());
            return;
        }
        VideoItem findItemById = findItemById(historyItem.getType());
        if (findItemById == null) {
            return;
        }
        this.items.remove(findItemById);
        CacheManagerHolder.getInstance().deleteVideo(findItemById);
    }

    /**
     * Follows the same lazy reload path as getHistoryGroup, grouping with searchGrouped.
     */
    public void searchHistory(String searchKey, ValueCallback<DateGroupedHistory> valueCallback) {
        if (this.items.isEmpty()) {
            ValueCallback<List> callback = list -> valueCallback.onReceiveValue(searchGrouped(searchKey));
            ThreadManager.execute(() -> reloadVisibleItems(this, callback));
        } else {
            valueCallback.onReceiveValue(searchGrouped(searchKey));
        }
    }

    public void startSync() {
        this.cacheManager.startSync();
    }

    public void stopSync() {
        this.cacheManager.stopSync();
    }

    /**
     * Saves through ThreadManager.post(0, ...) without touching the in-memory list.
     */
    public void saveItem(VideoItem item) {
        final CacheManagerHolder cacheManagerHolder = this.cacheManager;
        ThreadManager.post(0, () -> CacheManagerHolder.saveVideo(cacheManagerHolder, item));
    }
}
