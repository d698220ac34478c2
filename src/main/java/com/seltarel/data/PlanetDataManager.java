/*
 * Loads pages of notes through PlanetApi.getNoteList and keeps the results in memory in one shared
 * instance, keyed by planet, tag and channel joined into one string. fetchData asks for a first
 * page (refreshAction 1) after a per-key time check, while loadMoreData asks for a later page
 * (refreshAction 0) with no such check. On a successful response a first page replaces the cached
 * NoteData, a later page has its items appended to it, and the listener then gets the response
 * data. The other public methods read, write or drop cache entries by a full key or by the three
 * parts.
 */
package com.seltarel.data;

import androidx.annotation.Nullable;

import com.seltarel.data.note.NoteData;
import com.seltarel.data.note.NoteItem;
import com.seltarel.data.note.NoteListRequest;
import com.seltarel.http.NetworkClient;

import app.planet.api.PlanetApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 星球笔记列表数据的查询与缓存manager
 *
 */
public class PlanetDataManager {
    /**
     * Milliseconds within which another fetchData call for the same key is dropped: after a call
     * at t=1000, a call at t=1199 returns early (199 < 200) and one at t=1200 goes through.
     */
    private static final long MIN_REQUEST_INTERVAL = 200;
    /**
     * Created lazily by getInstance and never reset afterwards.
     */
    private static PlanetDataManager INSTANCE;

    /**
     * Maps a buildCacheKey result, or any string given to putCache, to the NoteData stored for it;
     * entries stay until removed or until clean() is called.
     */
    private final Map<String, NoteData> cache = new HashMap<>();
    /**
     * Time in milliseconds of the last fetchData call that got through for each key; only
     * fetchData reads or writes it.
     */
    private final Map<String, Long> lastRequestTimeMap = new ConcurrentHashMap<>();

    private PlanetDataManager() {
    }

    /**
     * Checks the field once without the lock and again inside it, so only the first caller builds
     * the instance and later calls skip the lock.
     */
    public static PlanetDataManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PlanetDataManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PlanetDataManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Adds newItems to the end of the cached list for the key, in place, so anyone holding that
     * cached NoteData sees the new items; no check for duplicates is made.
     */
    public void appendToCache(String planetId, String tagId, String channelId, List<NoteItem> newItems) {
        String key = buildCacheKey(planetId, tagId, channelId);
        NoteData cachedData = cache.get(key);

        // First append for this key: an empty-list NoteData is stored so the append below has a
        // list to grow.
        if (cachedData == null) {
            cachedData = new NoteData();
            List<NoteItem> emptyItems = new ArrayList<>();
            cachedData.setItems(emptyItems);
            cache.put(key, cachedData);
        }

        List<NoteItem> currentItems = cachedData.getItems();
        // An existing entry, for example one stored by putCache, can hold a null list; a new list
        // is set on it before the append.
        if (currentItems == null) {
            currentItems = new ArrayList<>();
            cachedData.setItems(currentItems);
        }

        currentItems.addAll(newItems);
    }

    /**
     * Joins the parts with underscores, so ("p1", "t2", "c3") gives "p1_t2_c3"; a null part
     * appears as the text "null".
     */
    public String buildCacheKey(String planetId, String tagId, String channelId) {
        return planetId + "_" + tagId + "_" + channelId;
    }

    /**
     * Empties the note cache only; request times are kept, so a fetchData right after clean() can
     * still be dropped by the interval check.
     */
    public void clean() {
        cache.clear();
    }

    /**
     * Takes a full key, such as a buildCacheKey result or a key given to putCache.
     */
    public boolean containsKey(String key) {
        if (cache.containsKey(key)) {
            return true;
        }
        return false;
    }

    /**
     * Loads the first page for the three parts; if the same key went through less than
     * MIN_REQUEST_INTERVAL ago it returns at once and the listener is never called.
     */
    public void fetchData(String planetId,
                          String tagId,
                          String channelId,
                          int page,
                          String lastItemId,
                          DataLoadListener listener) {
        String requestKey = buildCacheKey(planetId, tagId, channelId);
        long now = System.currentTimeMillis();
        // Null when this key has never been fetched, which lets the first call through.
        Long lastTime = lastRequestTimeMap.get(requestKey);

        // 检查是否在最小请求间隔内
        if (lastTime != null && (now - lastTime) < MIN_REQUEST_INTERVAL) {
            return;
        }

        // 更新最后请求时间
        lastRequestTimeMap.put(requestKey, now);

        // 执行请求
        fetchDataInternal(planetId, tagId, channelId, page, 1, lastItemId, null, listener);
    }

    /**
     * Builds and sends the request, then on success updates the cache before calling the listener;
     * refreshAction 1 comes from fetchData and 0 from loadMoreData.
     */
    private void fetchDataInternal(String planetId,
                                   String tagId,
                                   String channelId,
                                   int page,
                                   int refreshAction,
                                   @Nullable String lastItemId,
                                   @Nullable String lastSessionId,
                                   DataLoadListener listener) {
        // The two named tags are sent as an empty tag id, but the cache key below still uses the
        // tag as given, so "discussion" and "discovery" keep separate entries while their requests
        // carry the same tag id.
        String finalTagId = "discussion".equals(tagId) || "discovery".equals(tagId) ? "" : tagId;
        String key = buildCacheKey(planetId, tagId, channelId);

        // Scene 2 and a page size of 20 are set the same on every request built here.
        NoteListRequest.Builder requestBuilder = new NoteListRequest.Builder()
                .scene(2)
                .channelId(channelId)
                .pageSize(20)
                .page(page)
                .planetId(planetId)
                .tagId(finalTagId)
                .refreshAction(refreshAction);

        // On a later page, lastItemId is sent only for channels "304", "307" and "309"; for any
        // other channel it is left out.
        if (refreshAction == 0 && ("304".equals(channelId) || "307".equals(channelId) || "309".equals(channelId)) && lastItemId != null) {
            requestBuilder.lastItemId(lastItemId);
        }

        // On a first page it is sent only for channel "305", so fetchData on "304" sends no
        // lastItemId while loadMoreData on "304" does.
        if (refreshAction == 1 && "305".equals(channelId) && lastItemId != null) {
            requestBuilder.lastItemId(lastItemId);
        }

        // Only loadMoreData passes a session id; fetchData passes null, so first-page requests
        // never carry one.
        if (lastSessionId != null) {
            requestBuilder.lastSessionId(lastSessionId);
        }

        // The callback captures key and refreshAction from this call, so each response updates the
        // entry of the request that was sent.
        PlanetApi.getNoteList(requestBuilder.build(), new NetworkClient.ResponseCallback<BaseResponse<NoteData>>() {
            @Override
            public void onSuccess(BaseResponse<NoteData> response) {
                NoteData noteData = response.getData();
                // With null data neither listener method is called and the cache stays as it was.
                if (noteData != null) {
                    // A first page replaces the whole entry; a later page goes through
                    // appendToCache, which rebuilds the same key from the three parts.
                    if (refreshAction == 1) {
                        cache.put(key, noteData);
                    } else {
                        appendToCache(planetId, tagId, channelId, noteData.getItems());
                    }
                    // After a later page the listener gets only this response's new items, while
                    // getFromCache returns the merged list.
                    listener.onSuccess(noteData);
                }
            }

            @Override
            public void onError(Exception e) {
                // The cache stays unchanged, and the time fetchData recorded stays too, so a retry
                // within the interval is still dropped.
                listener.onError(e);
            }
        });
    }

    /**
     * Returns the cached object itself, or null if nothing is stored; later appends change the
     * object the caller holds.
     */
    public NoteData getFromCache(String planetId, String tagId, String channelId) {
        String key = buildCacheKey(planetId, tagId, channelId);
        return cache.get(key);
    }

    /**
     * Sends a later page with no interval check, so every call sends a request; lastSessionId
     * comes before lastItemId here, the reverse of fetchDataInternal's parameter order.
     */
    public void loadMoreData(String planetId,
                             String tagId,
                             String channelId,
                             int page,
                             String lastSessionId,
                             String lastItemId,
                             DataLoadListener listener) {
        fetchDataInternal(planetId, tagId, channelId, page, 0, lastItemId, lastSessionId, listener);
    }

    /**
     * Replaces any entry under the key; only keys in buildCacheKey form are reached by
     * appendToCache and the three-part methods.
     */
    public void putCache(String key, NoteData data) {
        cache.put(key, data);
    }

    public void removeCache(String key) {
        cache.remove(key);
    }

    public NoteData getFromCache(String key) {
        return cache.get(key);
    }

    /**
     * After removal, the next later page starts a new entry through appendToCache holding only
     * that page's items.
     */
    public void removeCache(String planetId, String tagId, String channelId) {
        String key = buildCacheKey(planetId, tagId, channelId);
        cache.remove(key);
    }

    /**
     * Callback for fetchData and loadMoreData; onSuccess runs after the cache is updated, and
     * neither method runs for a dropped call or a response with null data.
     */
    public interface DataLoadListener {
        void onSuccess(NoteData data);

        void onError(Exception e);
    }

    private static class DataRequest {
        final DataLoadListener listener;

        DataRequest(DataLoadListener listener) {
            this.listener = listener;
        }
    }
}
