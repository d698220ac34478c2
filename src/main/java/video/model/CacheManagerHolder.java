/*
 * Keeps the local video watch history in a SQLite table named video_history and serves it to the
 * player, the history list and cloud sync. One lazily created instance opens the database, and
 * most methods first check that the handle is open, returning early with null, an empty array or
 * nothing otherwise. Rows whose video_type is UNKNOWN, WEB or WEB_SWITCH_QUALITY form the web
 * history that listing, counting, capping and sync read; rows of other types are left out of these
 * and, at construction, deleted once older than fifteen days. Writes go through upsert, which
 * matches rows on page URL, video URI and type. saveVideo wraps upsert with a host key lookup and
 * trims the oldest web row past the CMS cap, while observers registered here are held weakly and
 * told of each upsert.
 */
package video.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.context2.AppContextHolder;
import app.state.AppStateCollector;
import app.util5.StringUtils2;
import app.brilavio.WebVideoInfo;

import cms.CmsUtil;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.sync.SyncManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

import history.sync.HistorySyncManager;

import synchistory.HistoryDatabase;
import video.SyncHistoryItem;

import webvideo.cache.WebVideoInfoDao;

/**
 * Rows are mapped onto VideoItem fields as follows: id to type, video_type to sequence, page_url
 * to name, video_uri to subtitle, title to imageUrl, visit_time to size, quality to playUrl, bt to
 * localPath, fid to token and sync_id to timestamp.
 */
public class CacheManagerHolder extends Observable {
    /**
     * Cap on web history rows, read once from CMS with a default of 500; saveVideo deletes the
     * oldest web row whenever the count goes above it.
     */
    private final int maxCount;
    /**
     * Left null when opening fails, so isUnavailable must be checked before each use.
     */
    private SQLiteDatabase database;
    /**
     * Projection shared by the queries; readers look columns up by name, so any column read must
     * be listed here, while its position does not matter.
     */
    private static final String[] historyColumns =new String[]{
            "id",
            "video_type",
            "page_url",
            "video_uri",
            "title",
            "current_pos",
            "duration",
            "visit_time",
            "quality",
            "bt",
            "fid",
            "playable",
            "sync_id",
            "savable",
            "referer",
            "host_key",
            "ep_name"
    };

    /**
     * Any exception while opening is logged and swallowed, leaving database null so the instance
     * still constructs and its methods return early.
     */
    CacheManagerHolder(VideoHistoryDaoToken token) {
        try {
            VideoHistoryDbHelper dbHelper = new VideoHistoryDbHelper(AppContextHolder.getContext());
            database = dbHelper.getWritableDatabase();
        } catch (Exception exp) {
            ULog.e("VideoHistoryDao", "Could not open database", exp);
            database = null;
        }
        // The purge is only scheduled when the database actually opened.
        if (!isUnavailable()) {
            // 清理15天前的非网页视频记录
            ThreadManager.execute(() -> {
                // 15 × 24 × 60 × 60 × 1000 = 1,296,000,000 ms; the long factor makes the final
                // multiplication happen in long.
                final long fifteenDays = 15 * 24 * 60 * 60 * 1000L;
                long BVideoTimeout = System.currentTimeMillis() - fifteenDays;
                // Runs on a worker thread, so the delete may still be pending when the constructor
                // returns; the selection only removes rows that are both older than the cutoff and
                // not of a web type.
                database.delete("video_history",
                        "visit_time<? and video_type not in (?,?,?)",
                        new String[]{String.valueOf(BVideoTimeout), String.valueOf(VideoConstant.BType.UNKNOWN.getValue()),
                                String.valueOf(VideoConstant.BType.WEB.getValue()),
                                String.valueOf(VideoConstant.BType.WEB_SWITCH_QUALITY.getValue())});
            });
        }
        // Read after the purge is scheduled; CMS config changes take effect only when a new
        // instance is built, which the holder does once.
        maxCount = CmsUtil.getInt("cms_local_video_history_cache_max_count_config", 500);
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that happen once, even across threads.
     */
    private static class InstanceHolder {
        static CacheManagerHolder instance = new CacheManagerHolder(null);
    }

    public static CacheManagerHolder getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * True when opening failed or the database has since been closed.
     */
    private boolean isUnavailable() {
        return database == null || !database.isOpen();
    }

    @Override
    public synchronized void addObserver(Observer observer) {
        // The wrapper holds the observer weakly, so registering here does not keep it alive.
        super.addObserver(new WeakObserver(observer, this));
    }

    /**
     * 删除所有网页视频
     */
    public void clearWebVideos() {
        if (isUnavailable()) {
            return;
        }
        database.delete("video_history", "video_type in (?,?,?)",
                new String[]{String.valueOf(VideoConstant.BType.UNKNOWN.getValue()),
                        String.valueOf(VideoConstant.BType.WEB.getValue()),
                        String.valueOf(VideoConstant.BType.WEB_SWITCH_QUALITY.getValue())});
        // Only the sync manager is told; Observers of this class are not notified by deletes.
        HistorySyncManager.getInstance().notifyHistoryChanged();
    }

    /**
     * 清空同步历史库并删除所有网页视频
     */
    public void clearAllVideos() {
        if (isUnavailable()) {
            return;
        }
        // The sync history store is cleared before the local web rows are deleted.
        HistoryDatabase.getInstance().clearHistory();

        database.delete("video_history", "video_type in (?,?,?)",
                new String[]{String.valueOf(VideoConstant.BType.UNKNOWN.getValue()),
                        String.valueOf(VideoConstant.BType.WEB.getValue()),
                        String.valueOf(VideoConstant.BType.WEB_SWITCH_QUALITY.getValue())});
        HistorySyncManager.getInstance().notifyHistoryChanged();
    }

    /**
     * 删除指定视频
     * @param item 视频对象
     */
    public void deleteVideo(VideoItem item) {
        if (item == null || isUnavailable()) {
            return;
        }
        // The row id travels in the item's type field, as findExisting and readRecord fill it.
        database.delete("video_history", "id=?", new String[]{String.valueOf(item.getType())});
        HistorySyncManager.getInstance().notifyHistoryChanged();
    }

    /**
     * 删除指定视频
     *
     * @param syncId 视频sync_id
     */
    public void deleteBySyncId(long syncId) {
        // A sync_id of 0 marks a row never uploaded, so it cannot identify one row and is ignored.
        if (syncId == 0 || isUnavailable()) {
            return;
        }
        database.delete("video_history", "sync_id=?", new String[]{String.valueOf(syncId)});
        HistorySyncManager.getInstance().notifyHistoryChanged();
    }

    /**
     * 查找页面地址、视频地址和类型都相同的视频
     *
     * @param item 视频对象
     * @return 如果视频存在，返回视频对象；否则返回null
     */
    public VideoItem findExisting(VideoItem item) {
        if (isUnavailable()) {
            return null;
        }
        // Null name and image URL are replaced with "" on the caller's item, matching
        // toContentValues, which stores "" for those columns, and avoiding a null bind argument.
        if (item.getImageUrl() == null) {
            item.setImageUrl("");
        }
        if (item.getName() == null) {
            item.setName("");
        }
        Cursor cursor = null;
        try {
            // A null video URI needs "is null", because "video_uri=?" never matches a NULL column
            // in SQL.
            cursor = database.query("video_history",
                    historyColumns,
                    item.getSubtitle() == null ? "page_url=? and video_uri is null and video_type=?"
                            : "page_url=? and video_uri=? and video_type=?",
                    item.getSubtitle() == null ? new String[]{item.getName(), String.valueOf(item.getSequence())}
                            : new String[]{item.getName(), item.getSubtitle(), String.valueOf(item.getSequence())},
                    null, null, null);

            if (cursor != null && cursor.getCount() != 0) {
                // Only the first matching row is used if several match.
                if (cursor.moveToNext()) {
                    VideoItem videoItem = new VideoItem();
                    videoItem.setType(cursor.getInt(cursor.getColumnIndex("id")));
                    videoItem.setSequence(cursor.getInt(cursor.getColumnIndex("video_type")));
                    videoItem.setName(cursor.getString(cursor.getColumnIndex("page_url")));
                    videoItem.setSubtitle(cursor.getString(cursor.getColumnIndex("video_uri")));
                    videoItem.setImageUrl(cursor.getString(cursor.getColumnIndex("title")));
                    videoItem.setPosition(cursor.getInt(cursor.getColumnIndex("current_pos")));
                    videoItem.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                    videoItem.setSize(cursor.getLong(cursor.getColumnIndex("visit_time")));
                    videoItem.setPlayUrl(cursor.getString(cursor.getColumnIndex("quality")));
                    videoItem.setLocalPath(cursor.getString(cursor.getColumnIndex("bt")));
                    videoItem.setToken(cursor.getString(cursor.getColumnIndex("fid")));
                    videoItem.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("sync_id")));
                    return videoItem;
                }
            }
        } catch (Throwable e) {
            //ignore
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 根据时长查找相似视频
     *
     * @param item 视频对象
     * @return 时长相差不超过2秒的视频中最近访问的一项，否则null
     */
    public VideoItem findByDuration(VideoItem item) {
        if (isUnavailable()) {
            return null;
        }
        Cursor cursor = null;
        VideoItem videoItem = null;
        try {
            // A null subtitle cannot be bound as a string argument; the exception is caught below
            // and null returned.
            cursor = database.query("video_history",
                    historyColumns,
                    "video_uri=? and video_type=?",
                    new String[]{item.getSubtitle(), String.valueOf(item.getSequence())},
                    null, null, null);

            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                    // Tolerance of 2000 ms: for an item lasting 60,000 ms, a row at 61,500
                    // (difference 1,500) is kept and one at 62,500 (difference 2,500) is skipped.
                    if (Math.abs(item.getDuration() - duration) > 2000) {
                        continue;
                    }
                    VideoItem aVideo = new VideoItem();
                    aVideo.setType(cursor.getInt(cursor.getColumnIndex("id")));
                    aVideo.setSequence(cursor.getInt(cursor.getColumnIndex("video_type")));
                    aVideo.setName(cursor.getString(cursor.getColumnIndex("page_url")));
                    aVideo.setSubtitle(cursor.getString(cursor.getColumnIndex("video_uri")));
                    aVideo.setImageUrl(cursor.getString(cursor.getColumnIndex("title")));
                    aVideo.setPosition(cursor.getInt(cursor.getColumnIndex("current_pos")));
                    aVideo.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                    aVideo.setSize(cursor.getLong(cursor.getColumnIndex("visit_time")));
                    aVideo.setPlayUrl(cursor.getString(cursor.getColumnIndex("quality")));
                    aVideo.setLocalPath(cursor.getString(cursor.getColumnIndex("bt")));
                    // Size holds visit_time, so the most recently visited candidate wins; on equal
                    // times the first one read is kept.
                    if (videoItem == null || aVideo.getSize() > videoItem.getSize()) {
                        videoItem = aVideo;
                    }
                }
            }
        } catch (Throwable e) {
            //ignore
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videoItem;
    }

    /**
     * 获取所有历史项目
     * @return List<SyncHistoryItem>
     */
    public List<SyncHistoryItem> getHistoryEntries() {
        if (isUnavailable()) {
            return null;
        }
        // Try-with-resources closes the cursor on every path, including the early returns.
        try (Cursor cursor = database.query("video_history",
                historyColumns,
                "video_type in (?,?,?)",
                new String[]{String.valueOf(VideoConstant.BType.UNKNOWN.getValue()),
                        String.valueOf(VideoConstant.BType.WEB.getValue()),
                        String.valueOf(VideoConstant.BType.WEB_SWITCH_QUALITY.getValue())},
                null, null, "visit_time DESC")) {

            if (cursor != null && cursor.getCount() != 0) {
                ArrayList<SyncHistoryItem> result = new ArrayList<>();

                while (cursor.moveToNext()) {
                    long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                    // Rows with zero or negative duration are never offered for sync.
                    if (duration <= 0) {
                        continue;
                    }
                    SyncHistoryItem videoItem = new SyncHistoryItem();
                    videoItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    videoItem.setPageUrl(cursor.getString(cursor.getColumnIndex("page_url")));
                    videoItem.setVideoUri(cursor.getString(cursor.getColumnIndex("video_uri")));
                    videoItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    videoItem.setCurrentPos(cursor.getInt(cursor.getColumnIndex("current_pos")));
                    videoItem.setDuration(duration);
                    videoItem.setVisitTime(cursor.getLong(cursor.getColumnIndex("visit_time")));
                    videoItem.setFid(cursor.getString(cursor.getColumnIndex("fid")));
                    long syncId = cursor.getLong(cursor.getColumnIndexOrThrow("sync_id"));
                    videoItem.setSyncId(syncId);
                    // A row never uploaded is flagged as modified so the sync layer treats it as
                    // pending.
                    if (syncId == 0) {
                        videoItem.setModified(true);
                    }
                    result.add(videoItem);
                }
                result.size();
                return result;
            }
            // No rows gives null; rows that all fail the duration filter give an empty list
            // instead.
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Number of entries offered for cloud sync (the rows getHistoryEntries returns); 0 when there
     * are none or the store cannot be read. The sync stats report it as the local video item count.
     */
    public int queryCloudItemsCount() {
        List<SyncHistoryItem> entries = getHistoryEntries();
        // Builds the full entry list just to count it, so the filters of getHistoryEntries apply.
        return entries == null ? 0 : entries.size();
    }

    /**
     * 获取所有网页视频
     *
     * @return List<VideoItem>
     */
    public List<VideoItem> getAllVideos() {
        String[] selectionArgs = new String[]{String.valueOf(VideoConstant.BType.UNKNOWN.getValue()),
                String.valueOf(VideoConstant.BType.WEB.getValue()),
                String.valueOf(VideoConstant.BType.WEB_SWITCH_QUALITY.getValue())};

        if (isUnavailable()) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.query("video_history",
                    historyColumns, "video_type in (?,?,?)",
                    selectionArgs,
                    null, null, "visit_time DESC");

            if (cursor != null && cursor.getCount() != 0) {
                // When the CMS switch is on (the default), rows with duration 0 or less are
                // dropped; when off, every web row is returned.
                boolean enableFilterDurationZeroVideo = CmsUtil.getBoolean(
                        "cms_filler_video_duration_zero_switch", true);
                ArrayList<VideoItem> result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                    if (enableFilterDurationZeroVideo) {
                        if (duration > 0) {
                            readRecord(cursor, duration, result);
                        }
                    } else {
                        readRecord(cursor, duration, result);
                    }
                }
                result.size();
                // Closing here and nulling the reference keeps the finally block from closing the
                // cursor a second time.
                cursor.close();
                cursor = null;
                return result;
            }
            return null;
        } catch (Throwable e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取最近访问的视频列表
     * @param count 返回数量
     * @return 视频信息列表
     */
    public List<Map<String, Object>> getHistoryList(int count) {
        if (isUnavailable()) {
            return null;
        }
        Cursor cursor = null;
        try {
            // The limit goes in as text, for example count 10 gives "10"; SQLite treats a negative
            // limit as no limit.
            cursor = database.query("video_history",
                    historyColumns,
                    "video_type in (?,?,?)",
                    new String[]{String.valueOf(VideoConstant.BType.UNKNOWN.getValue()),
                            String.valueOf(VideoConstant.BType.WEB.getValue()),
                            String.valueOf(VideoConstant.BType.WEB_SWITCH_QUALITY.getValue())},
                    null, null, "visit_time DESC", "" + count);

            if (cursor != null && cursor.getCount() != 0) {
                ArrayList<Map<String, Object>> result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Map<String, Object> info = new HashMap<>();
                    // Map keys equal column names; id and current_pos are Integer, while duration
                    // and visit_time are Long.
                    info.put("id", cursor.getInt(cursor.getColumnIndex("id")));
                    info.put("video_type", cursor.getInt(cursor.getColumnIndex("video_type")));
                    info.put("page_url", cursor.getString(cursor.getColumnIndex("page_url")));
                    info.put("video_uri", cursor.getString(cursor.getColumnIndex("video_uri")));
                    info.put("title", cursor.getString(cursor.getColumnIndex("title")));
                    info.put("current_pos", cursor.getInt(cursor.getColumnIndex("current_pos")));
                    info.put("duration", cursor.getLong(cursor.getColumnIndex("duration")));
                    info.put("visit_time", cursor.getLong(cursor.getColumnIndex("visit_time")));
                    info.put("quality", cursor.getString(cursor.getColumnIndex("quality")));
                    info.put("bt", cursor.getString(cursor.getColumnIndex("bt")));
                    result.add(info);
                }
                result.size();
                cursor.close();
                cursor = null;
                return result;
            }

            return null;
        } catch (Throwable e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 根据视频hostKey获取视频最近一次播放信息
     *
     * @param hostKeys  视频hostKey列表
     * @param startTime 统计起始时间(毫秒)
     * @return 每个hostKey最近一次播放信息的JSON数组
     */
    public JSONArray getLastVisitsByHostKeys(List<String> hostKeys, long startTime) {
        JSONArray jsonArray = new JSONArray();
        if (isUnavailable()) {
            return jsonArray;
        }
        Cursor cursor = null;
        // hostKeys must be non-null, since the loop sits outside any try.
        for (String hostKey : hostKeys) {
            try {
                // One query per key, newest first and not restricted to web types.
                cursor = database.query("video_history",
                        historyColumns,
                        "host_key = ? AND visit_time >= ?",
                        new String[]{hostKey, String.valueOf(startTime)},
                        null, null, "visit_time DESC");
                if (cursor != null && cursor.getCount() != 0) {
                    if (cursor.moveToNext()) {
                        JSONObject json = new JSONObject();
                        json.put("lasturl", cursor.getString(cursor.getColumnIndex("page_url")));
                        json.put("hostkey", cursor.getString(cursor.getColumnIndex("host_key")));
                        json.put("epname", cursor.getString(cursor.getColumnIndex("ep_name")));
                        json.put("lastPos", cursor.getInt(cursor.getColumnIndex("current_pos")));
                        json.put("lastVisitTime", cursor.getLong(cursor.getColumnIndex("visit_time")));
                        // Number of rows for this key since startTime: three matching visits give
                        // the newest visit's data with count 3.
                        json.put("count", cursor.getCount());
                        jsonArray.put(json);
                    }
                }
            } catch (Throwable e) {
                //ignore
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return jsonArray;
    }

    /**
     * 以弱引用持有观察者，观察者被回收后自动移除
     */
    private class WeakObserver implements Observer {
        private final WeakReference<Observer> weakReference;
        /**
         * The Observable to detach from once the target is collected.
         */
        private final Observable observable;

        public WeakObserver(Observer observer, Observable observable) {
            this.weakReference = new WeakReference<>(observer);
            this.observable = observable;
        }

        @Override
        public void update(Observable observable, Object data) {
            Observer observer = weakReference.get();
            if (null != observer) {
                observer.update(observable, data);
            } else {
                // Cleanup is lazy: a collected observer's wrapper stays registered until the next
                // notification reaches it.
                this.observable.deleteObserver(this);
            }
        }
    }

    /**
     * 视频历史缓存最大条数
     */
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * 清除所有记录的fid
     */
    public void clearFids() {
        if (isUnavailable()) {
            return;
        }
        // Applies to rows of every type, not just web rows.
        String sql = "UPDATE `video_history` SET `fid`=null WHERE `fid` IS NOT NULL";
        database.execSQL(sql);
    }

    /**
     * 清除云同步sync_id
     */
    public void clearSyncIds() {
        if (isUnavailable()) {
            return;
        }
        // Every row becomes "not uploaded", so a later startSync schedules all web rows with
        // positive duration again.
        String sql = "UPDATE `video_history` SET `sync_id`=0 WHERE `sync_id` != 0";
        database.execSQL(sql);
    }

    /**
     * Fills in host key and episode name when either is blank, upserts with sync accounting, then
     * enforces the row cap; the caller passes the DAO explicitly because the method is static.
     */
    public static void saveVideo(CacheManagerHolder dao, VideoItem item) {
        // Description holds host_key and extra holds ep_name, per toContentValues.
        if (!StringUtils2.isNotBlank(item.getDescription()) || !StringUtils2.isNotBlank(item.getExtra())) {
            Map<String, Object> values = new HashMap<>();
            values.put("url_loading_intercept", true);
            values.put("search_video_info", true);
            // The two flagged entries are converted to JSON; if the result contains a
            // search_video_info object that object is searched, otherwise the whole result is.
            JSONObject json = AppStateCollector.getInstance().convertEntries(values.entrySet());
            if (json.opt("search_video_info") instanceof JSONObject) {
                json = (JSONObject) json.opt("search_video_info");
            }
            boolean hasStateInfo = false;
            // Entries are keyed by page URL, which the item holds in its name.
            if (json != null && json.opt(item.getName()) instanceof JSONObject) {
                try {
                    JSONObject videoInfo = json.getJSONObject(item.getName());
                    // If epname is missing, getString throws after the description is already set;
                    // hasStateInfo stays false and the lookup below may overwrite it.
                    if (videoInfo.opt("hostkey") instanceof String) {
                        item.setDescription(videoInfo.getString("hostkey"));
                        item.setExtra(videoInfo.getString("epname"));
                        hasStateInfo = true;
                    }
                } catch (Exception e) {
                }
            }
            if (!hasStateInfo) {
                // Fallback source, used only when the collected state gave no string host key.
                WebVideoInfo webVideoInfo = WebVideoInfoDao.getInstance().getVideoInfo(item.getName());
                if (webVideoInfo != null && StringUtils2.isNotBlank(webVideoInfo.getHostkey())) {
                    item.setDescription(webVideoInfo.getHostkey());
                    item.setExtra(webVideoInfo.getEpname());
                }
            }
        }
        // Runs before the cap check, so the new row is counted and can never be the one trimmed
        // unless it is also the oldest.
        dao.upsert(item, true);

        //超过数量上限，删除早期数据
        if (!dao.isUnavailable() && getHistoryCount(dao) > dao.getMaxCount()) {
            //开启历史同步时，将要删除的最早一条记录提交同步
            if (!dao.isUnavailable() && HistorySyncManager.getInstance().isSyncEnabled()) {
                // Oldest web row first; it is handed to the uploader before the delete below
                // removes it.
                try (Cursor cursor = dao.database.query("video_history",
                        historyColumns,
                        "video_type in (?,?,?)",
                        new String[]{String.valueOf(VideoConstant.BType.UNKNOWN.getValue()),
                                String.valueOf(VideoConstant.BType.WEB.getValue()),
                                String.valueOf(VideoConstant.BType.WEB_SWITCH_QUALITY.getValue())},
                        null, null, "visit_time ASC")) {
                    if (cursor != null && cursor.getCount() != 0) {
                        // The count check above guarantees a first row exists.
                        cursor.moveToNext();
                        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                        SyncHistoryItem videoItem = new SyncHistoryItem();
                        videoItem.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        videoItem.setPageUrl(cursor.getString(cursor.getColumnIndex("page_url")));
                        videoItem.setVideoUri(cursor.getString(cursor.getColumnIndex("video_uri")));
                        videoItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        videoItem.setCurrentPos(cursor.getInt(cursor.getColumnIndex("current_pos")));
                        videoItem.setDuration(duration);
                        videoItem.setVisitTime(cursor.getLong(cursor.getColumnIndex("visit_time")));
                        videoItem.setFid(cursor.getString(cursor.getColumnIndex("fid")));
                        videoItem.setSyncId(cursor.getLong(cursor.getColumnIndexOrThrow("sync_id")));
                        HistoryDatabase historyDatabase = HistoryDatabase.getInstance();
                        // Rechecked in case sync was turned off since the outer check.
                        if (HistorySyncManager.getInstance().isSyncEnabled()) {
                            historyDatabase.open();
                            SyncManager.getInstance().scheduleUpload(videoItem);
                        }
                    }
                } catch (Throwable e) {
                    //ignore;
                }
            }
            // Deletes by value rather than id: the condition compares only visit_time, so every
            // row whose visit_time equals the minimum among web rows is removed.
            String sql = String.format("%s = (select min(%s) from %s where %s in (%s,%s,%s))", "visit_time",
                    "visit_time",
                    "video_history",
                    "video_type",
                    VideoConstant.BType.UNKNOWN.getValue(),
                    VideoConstant.BType.WEB.getValue(),
                    VideoConstant.BType.WEB_SWITCH_QUALITY.getValue());
            dao.database.delete("video_history", sql, null);
        }
    }

    /**
     * Counts web rows by fetching them all; any failure reports 0, which leaves the cap unenforced
     * for that call.
     */
    private static int getHistoryCount(CacheManagerHolder dao) {
        if (!dao.isUnavailable()) {
            try (Cursor sumCursor = dao.database.query("video_history",
                    historyColumns,
                    "video_type in (?,?,?)",
                    new String[]{String.valueOf(VideoConstant.BType.UNKNOWN.getValue()),
                            String.valueOf(VideoConstant.BType.WEB.getValue()),
                            String.valueOf(VideoConstant.BType.WEB_SWITCH_QUALITY.getValue())},
                    null, null, "visit_time ASC")) {
                if (sumCursor == null || sumCursor.getCount() == 0) {
                    return 0;
                }
                return sumCursor.getCount();
            } catch (Throwable e) {
                // Ignore the exception, behave as if sum = 0
            }
        }
        return 0;
    }

    public void upsert(VideoItem item, boolean doSync) {
        if (isUnavailable()) {
            return;
        }
        // Existing-row lookup by page URL, video URI and type; it also normalises null name and
        // image URL on the item.
        VideoItem storeItem = findExisting(item);
        ContentValues values = toContentValues(item);
        if (storeItem == null) {
            // Only a new row counts as a change for sync; updates to existing rows do not bump the
            // counter.
            database.insert("video_history", null, values);
            if (doSync) {
                HistorySyncManager.getInstance().increaseChangeCount(1);
                HistorySyncManager.getInstance().notifyHistoryChanged();
            }
        } else {
            // The stored fid always wins over the item's value.
            values.put("fid", storeItem.getToken());
            // A timestamp of 0 means the caller has no sync_id, so the stored one is kept rather
            // than resetting an uploaded row to "not uploaded".
            if (item.getTimestamp() == 0) {
                values.put("sync_id", storeItem.getTimestamp());
            }
            // Targets the stored row's id, which findExisting placed in the type field.
            database.update("video_history", values,
                    "id=?", new String[]{String.valueOf(storeItem.getType())});
        }
        // Observers hear about both inserts and updates and receive the caller's item.
        setChanged();
        notifyObservers(item);
    }

    /**
     * 更新视频
     *
     * @param video 视频对象
     */
    public void updateVideo(VideoItem video) {
        if (isUnavailable()) {
            return;
        }
        ContentValues values = toContentValues(video);
        // Matches on the id carried in the item's type field; neither observers nor the sync
        // manager are notified.
        database.update("video_history", values, "id=?", new String[]{String.valueOf(video.getType())});
    }

    /**
     * Takes duration already read by the caller so the column is not read twice.
     */
    private void readRecord(Cursor cursor, long duration, List<VideoItem> videos) {
        VideoItem item = new VideoItem();
        item.setType(cursor.getInt(cursor.getColumnIndex("id")));
        item.setSequence(cursor.getInt(cursor.getColumnIndex("video_type")));
        item.setName(cursor.getString(cursor.getColumnIndex("page_url")));
        item.setSubtitle(cursor.getString(cursor.getColumnIndex("video_uri")));
        item.setImageUrl(cursor.getString(cursor.getColumnIndex("title")));
        item.setPosition(cursor.getInt(cursor.getColumnIndex("current_pos")));
        item.setDuration(duration);
        item.setSize(cursor.getLong(cursor.getColumnIndex("visit_time")));
        item.setPlayUrl(cursor.getString(cursor.getColumnIndex("quality")));
        item.setLocalPath(cursor.getString(cursor.getColumnIndex("bt")));
        item.setToken(cursor.getString(cursor.getColumnIndex("fid")));
        // Only the exact text "true" makes the item visible; null or any other text gives false.
        item.setVisible(StringUtils2.equalsNullSafe("true", cursor.getString(cursor.getColumnIndex("playable"))));
        item.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("sync_id")));
        // Anything except the exact text "false", including null, marks the item finished.
        item.setFinished(!StringUtils2.equalsNullSafe("false", cursor.getString(cursor.getColumnIndex("savable"))));
        item.setTitle(cursor.getString(cursor.getColumnIndex("referer")));
        item.setDescription(cursor.getString(cursor.getColumnIndex("host_key")));
        item.setExtra(cursor.getString(cursor.getColumnIndex("ep_name")));
        videos.add(item);
    }

    private ContentValues toContentValues(VideoItem item) {
        // The id column is never put, so an update keeps the row's id.
        ContentValues values = new ContentValues();
        values.put("video_type", item.getSequence());
        values.put("page_url", item.getName() == null ? "" : item.getName());
        values.put("video_uri", item.getSubtitle());
        values.put("title", item.getImageUrl() != null ? item.getImageUrl() : "");
        values.put("current_pos", item.getPosition());
        values.put("duration", item.getDuration());
        values.put("visit_time", item.getSize());
        values.put("quality", item.getPlayUrl());
        values.put("bt", item.getLocalPath());
        values.put("fid", item.getToken());
        values.put("playable", item.isVisible() ? "true" : "false");
        values.put("sync_id", item.getTimestamp());
        values.put("savable", item.isFinished() ? "true" : "false");
        values.put("referer", item.getTitle());
        values.put("host_key", item.getDescription());
        values.put("ep_name", item.getExtra());
        return values;
    }

    /**
     * Volatile so a stopSync call from another thread is seen by the loop in startSync.
     */
    private volatile boolean syncStopped;

    /**
     * Rows visited since timeStampStart, newest first, in the JSON form of getLastVisitsByHostKeys;
     * rows whose host key is in the black list are left out. GUESS: the cloud item query of the
     * video JS API reads the local rows that sync offers to the cloud.
     */
    public JSONArray queryCloudItems(List<String> blackList, long timeStampStart) {
        JSONArray jsonArray = new JSONArray();
        if (isUnavailable()) {
            return jsonArray;
        }
        try (Cursor cursor = database.query("video_history", historyColumns,
                "visit_time >= ? and video_type in (?,?,?)",
                new String[]{String.valueOf(timeStampStart),
                        String.valueOf(VideoConstant.BType.UNKNOWN.getValue()),
                        String.valueOf(VideoConstant.BType.WEB.getValue()),
                        String.valueOf(VideoConstant.BType.WEB_SWITCH_QUALITY.getValue())},
                null, null, "visit_time DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String hostKey = cursor.getString(cursor.getColumnIndex("host_key"));
                // Rows with a null host key are never filtered out.
                if (blackList != null && hostKey != null && blackList.contains(hostKey)) {
                    continue;
                }
                JSONObject json = new JSONObject();
                json.put("url", cursor.getString(cursor.getColumnIndex("page_url")));
                json.put("title", cursor.getString(cursor.getColumnIndex("title")));
                json.put("hostkey", hostKey);
                json.put("epname", cursor.getString(cursor.getColumnIndex("ep_name")));
                json.put("lastPos", cursor.getInt(cursor.getColumnIndex("current_pos")));
                json.put("duration", cursor.getLong(cursor.getColumnIndex("duration")));
                json.put("lastVisitTime", cursor.getLong(cursor.getColumnIndex("visit_time")));
                jsonArray.put(json);
            }
        } catch (Throwable e) {
            //ignore
        }
        return jsonArray;
    }

    /** With history sync on, schedules the upload of every entry not yet uploaded. */
    public void startSync() {
        // The flag is reset first, so a stopSync issued before this call has no effect.
        syncStopped = false;
        if (!HistorySyncManager.getInstance().isSyncEnabled()) {
            return;
        }
        List<SyncHistoryItem> entries = getHistoryEntries();
        if (entries == null) {
            return;
        }
        // The sync history store is opened before any upload is scheduled.
        HistoryDatabase.getInstance().open();
        for (SyncHistoryItem entry : entries) {
            if (syncStopped) {
                return;
            }
            // Only rows never uploaded (sync_id 0) are scheduled; stopping midway leaves the rest
            // for the next call.
            if (entry.getSyncId() == 0) {
                SyncManager.getInstance().scheduleUpload(entry);
            }
        }
    }

    /** Stops a running startSync before its remaining uploads are scheduled. */
    public void stopSync() {
        syncStopped = true;
    }
}
