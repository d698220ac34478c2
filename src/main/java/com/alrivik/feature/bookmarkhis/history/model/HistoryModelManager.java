package com.alrivik.feature.bookmarkhis.history.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.context2.AppContextHolder;
import app.history2.HistoryDates;

/**
 * Keeps the link history: a SQLite table of visited pages, cached in memory newest first. Pages
 * are keyed by url; visiting a url again moves it to the top. At most MAX_COUNT pages are kept.
 * Changes are written through to the database on a worker thread; the view listener hears of
 * loads and changes on the main thread.
 */
public class HistoryModelManager {
    private static final int MAX_COUNT = 1000;
    private static final String DB_NAME = "link_history.db";
    private static final String TABLE = "history";
    private static final String COL_ID = "id";
    private static final String COL_TITLE = "title";
    private static final String COL_URL = "url";
    private static final String COL_ORIGINAL_URL = "original_url";
    private static final String COL_ICON_URL = "icon_url";
    private static final String COL_VISIT_TIME = "visit_time";
    private static final String COL_SYNC_ID = "sync_id";
    private static final String COL_SOURCE_TYPE = "source_type";
    private static final String COL_EXTRA = "extra";

    /** Told when the history has been loaded and when it changes. */
    public interface HistoryViewListener {
        void updateHistoryView();

        void loadHistoryDataFinished(HistoryData data);
    }

    /**
     * Items grouped by day offset (0 = today, n = n days before today, counted like the video
     * history); mDates holds each group's offset.
     */
    public static class HistoryGroupList extends HistoryDates {
        private final List<List<HistoryItem>> groups = new ArrayList<>();

        public void addToGroup(HistoryItem item, int dayOffset) {
            int index = mDates.indexOf(dayOffset);
            if (index >= 0) {
                groups.get(index).add(item);
                return;
            }
            mDates.add(dayOffset);
            List<HistoryItem> list = new ArrayList<>();
            list.add(item);
            groups.add(list);
        }

        @Override
        public int getDate(int index) {
            return mDates.get(index);
        }

        public List<HistoryItem> getHistoryByGroup(int index) {
            if (index < 0 || index >= groups.size()) {
                return null;
            }
            return groups.get(index);
        }

        public void removeHistoryByGroup(int index) {
            groups.remove(index);
            mDates.remove(index);
        }

        public List<List<HistoryItem>> getGroups() {
            return groups;
        }

        public int getCount() {
            int count = 0;
            for (List<HistoryItem> list : groups) {
                count += list.size();
            }
            return count;
        }

        public boolean isEmpty() {
            return groups.isEmpty();
        }

        /**
         * The item at a flat list position, where each group takes one header row before its
         * items; null for a header or a position past the end.
         */
        public HistoryItem getItemAt(int position) {
            int row = position;
            for (List<HistoryItem> list : groups) {
                if (row == 0) {
                    return null;
                }
                row--;
                if (row < list.size()) {
                    return list.get(row);
                }
                row -= list.size();
            }
            return null;
        }
    }

    /** A day-grouped view of the history or of a search in it. */
    public static class GroupedHistory extends HistoryGroupList {
    }

    private static class InstanceHolder {
        static final HistoryModelManager instance = new HistoryModelManager();
    }

    public static HistoryModelManager getInstance() {
        return InstanceHolder.instance;
    }

    private final Object lock = new Object();
    private final HistoryData historyData = new HistoryData();
    private HistoryData searchResult = new HistoryData();
    private HistoryViewListener historyViewListener;
    private DbHelper dbHelper;
    private volatile boolean loaded;

    private HistoryModelManager() {
    }

    public void setHistoryViewListener(HistoryViewListener listener) {
        historyViewListener = listener;
    }

    // ---- reading ----

    public HistoryData getHistoryList() {
        ensureLoaded();
        return historyData;
    }

    public HistoryData getSearchResult() {
        return searchResult;
    }

    public int getCount() {
        return getHistoryList().getItems().size();
    }

    public int getMaxCount() {
        return MAX_COUNT;
    }

    public boolean isHistoryEmpty() {
        return getHistoryList().isEmpty();
    }

    public boolean isEmpty3() {
        return isHistoryEmpty();
    }

    public GroupedHistory getHistoryGroups() {
        return groupByDay(getHistoryList().getItems());
    }

    /**
     * Pages whose title or url contains the keyword (ignoring case), grouped by day; the matches
     * are also kept as the search result.
     */
    public GroupedHistory search(String keyword) {
        List<HistoryItem> matches = new ArrayList<>();
        String key = keyword == null ? "" : keyword.toLowerCase();
        for (HistoryItem item : getHistoryList().getItems()) {
            if (contains(item.getTitle(), key) || contains(item.getUrl(), key)) {
                matches.add(item);
            }
        }
        searchResult = new HistoryData(matches);
        return groupByDay(matches);
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase().contains(key);
    }

    static GroupedHistory groupByDay(List<HistoryItem> items) {
        GroupedHistory grouped = new GroupedHistory();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startOfToday = calendar.getTimeInMillis();
        for (HistoryItem item : items) {
            double days = (startOfToday - item.getVisitTime()) / 8.64E7d;
            grouped.addToGroup(item, days <= 0.0d ? 0 : ((int) days) + 1);
        }
        return grouped;
    }

    /** Loads the history off the main thread and hands it to the callback on the main thread. */
    public void loadHistoryDataAsync(final ValueCallback<HistoryData> callback) {
        ThreadManager.execute(() -> {
            final HistoryData data = getHistoryList();
            ThreadManager.post(2, () -> {
                if (callback != null) {
                    callback.onReceiveValue(data);
                }
                HistoryViewListener listener = historyViewListener;
                if (listener != null) {
                    listener.loadHistoryDataFinished(data);
                }
            });
        });
    }

    /** Reloads the history from the database and hands the fresh copy to the callback. */
    public void queryLatest(final ValueCallback<HistoryData> callback) {
        ThreadManager.execute(() -> {
            synchronized (lock) {
                loaded = false;
            }
            final HistoryData data = getHistoryList();
            ThreadManager.post(2, () -> {
                if (callback != null) {
                    callback.onReceiveValue(data);
                }
            });
        });
    }

    // ---- changing ----

    /** Records a visit: an existing entry for the url is updated and moved to the top. */
    public void mergeHistoryItem(HistoryItem item) {
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        ensureLoaded();
        HistoryItem saved;
        synchronized (lock) {
            HistoryItem old = findByUrl(item.getUrl());
            if (old != null) {
                historyData.getItems().remove(old);
                if (!TextUtils.isEmpty(item.getTitle())) {
                    old.setTitle(item.getTitle());
                }
                if (!TextUtils.isEmpty(item.getIconUrl())) {
                    old.setIconUrl(item.getIconUrl());
                }
                if (!TextUtils.isEmpty(item.getOriginalUrl())) {
                    old.setOriginalUrl(item.getOriginalUrl());
                }
                if (item.getNovelInfo() != null) {
                    old.setNovelInfo(item.getNovelInfo());
                }
                if (item.getVideoInfo() != null) {
                    old.setVideoInfo(item.getVideoInfo());
                }
                if (item.getExtra() != null) {
                    old.setExtra(item.getExtra());
                }
                if (item.getType() != 0) {
                    old.setType(item.getType());
                }
                saved = old;
            } else {
                saved = item;
            }
            saved.setVisitTime(item.getVisitTime() > 0 ? item.getVisitTime() : System.currentTimeMillis());
            historyData.getItems().add(0, saved);
        }
        final HistoryItem toSave = saved;
        ThreadManager.execute(() -> {
            save(toSave);
            trimToMaxCount();
        });
        notifyChanged();
    }

    /**
     * Updates the entry whose url or first-asked url matches; adds one when none does.
     */
    public void addOrUpdateUrl(String title, String url, String originalUrl, boolean updateVisitTime) {
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(originalUrl)) {
            return;
        }
        ensureLoaded();
        HistoryItem target;
        synchronized (lock) {
            target = findByUrl(originalUrl);
            if (target == null) {
                target = findByUrl(url);
            }
        }
        if (target == null) {
            HistoryItem item = new HistoryItem();
            item.setTitle(title);
            item.setUrl(TextUtils.isEmpty(url) ? originalUrl : url);
            item.setOriginalUrl(originalUrl);
            mergeHistoryItem(item);
            return;
        }
        final String oldUrl;
        synchronized (lock) {
            oldUrl = target.getUrl();
            if (!TextUtils.isEmpty(title)) {
                target.setTitle(title);
            }
            if (!TextUtils.isEmpty(url)) {
                target.setUrl(url);
            }
            if (!TextUtils.isEmpty(originalUrl)) {
                target.setOriginalUrl(originalUrl);
            }
            if (updateVisitTime) {
                target.setVisitTime(System.currentTimeMillis());
                historyData.getItems().remove(target);
                historyData.getItems().add(0, target);
            }
        }
        final HistoryItem toSave = target;
        ThreadManager.execute(() -> {
            if (oldUrl != null && !oldUrl.equals(toSave.getUrl())) {
                SQLiteDatabase db = openDatabase();
                if (db != null) {
                    db.delete(TABLE, COL_URL + "=?", new String[]{oldUrl});
                }
            }
            save(toSave);
        });
        notifyChanged();
    }

    public void removeItem(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ensureLoaded();
        synchronized (lock) {
            HistoryItem item = findByUrl(url);
            if (item != null) {
                historyData.getItems().remove(item);
            }
        }
        ThreadManager.execute(() -> {
            SQLiteDatabase db = openDatabase();
            if (db != null) {
                db.delete(TABLE, COL_URL + "=?", new String[]{url});
            }
        });
    }

    public void clearAll() {
        synchronized (lock) {
            historyData.getItems().clear();
            searchResult = new HistoryData();
            loaded = true;
        }
        ThreadManager.execute(() -> {
            SQLiteDatabase db = openDatabase();
            if (db != null) {
                db.delete(TABLE, null, null);
            }
        });
        notifyChanged();
    }

    /** Writes every cached entry back to the database, on the calling thread. */
    public void flushDatabase() {
        List<HistoryItem> items;
        synchronized (lock) {
            if (!loaded) {
                return;
            }
            items = new ArrayList<>(historyData.getItems());
        }
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (HistoryItem item : items) {
                save(item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- cloud sync ----

    /** The history in the form the sync layer uploads: url, title, visit time and sync id. */
    public List<history.sync.HistoryItem> getRemoteItems() {
        List<history.sync.HistoryItem> list = new ArrayList<>();
        synchronized (lock) {
            for (HistoryItem item : getHistoryList().getItems()) {
                history.sync.HistoryItem remote = new history.sync.HistoryItem();
                remote.setUrl(item.getUrl());
                remote.setTitle(item.getTitle());
                remote.setUpdateTime(item.getVisitTime());
                remote.setSyncId(item.getSyncId());
                list.add(remote);
            }
        }
        return list;
    }

    public void loadRemoteItemsAsync(final ValueCallback<List<history.sync.HistoryItem>> callback) {
        ThreadManager.execute(() -> {
            List<history.sync.HistoryItem> items = getRemoteItems();
            if (callback != null) {
                callback.onReceiveValue(items);
            }
        });
    }

    /** Takes in an entry from the cloud: it replaces a local one only when it is newer. */
    public void mergeRemoteItem(history.sync.HistoryItem remote) {
        if (remote == null || TextUtils.isEmpty(remote.getUrl())) {
            return;
        }
        ensureLoaded();
        HistoryItem target;
        synchronized (lock) {
            target = findByUrl(remote.getUrl());
            if (target == null) {
                target = new HistoryItem();
                target.setUrl(remote.getUrl());
                target.setTitle(remote.getTitle());
                target.setVisitTime(remote.getUpdateTime());
                insertByTime(target);
            } else if (remote.getUpdateTime() > target.getVisitTime()) {
                if (!TextUtils.isEmpty(remote.getTitle())) {
                    target.setTitle(remote.getTitle());
                }
                historyData.getItems().remove(target);
                target.setVisitTime(remote.getUpdateTime());
                insertByTime(target);
            }
            target.setSyncId(remote.getSyncId());
        }
        save(target);
        notifyChanged();
    }

    /** Marks the entry for url as synced under syncId at the given time. */
    public void updateTimestamp(String url, long syncId, long updateTime) {
        ensureLoaded();
        HistoryItem target;
        synchronized (lock) {
            target = findByUrl(url);
            if (target == null) {
                return;
            }
            target.setSyncId(syncId);
            if (updateTime > 0) {
                historyData.getItems().remove(target);
                target.setVisitTime(updateTime);
                insertByTime(target);
            }
        }
        save(target);
    }

    // ---- internals ----

    private void insertByTime(HistoryItem item) {
        List<HistoryItem> items = historyData.getItems();
        int index = 0;
        while (index < items.size() && items.get(index).getVisitTime() >= item.getVisitTime()) {
            index++;
        }
        items.add(index, item);
    }

    private HistoryItem findByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (HistoryItem item : historyData.getItems()) {
            if (url.equals(item.getUrl())) {
                return item;
            }
        }
        return null;
    }

    private void notifyChanged() {
        final HistoryViewListener listener = historyViewListener;
        if (listener != null) {
            ThreadManager.post(2, listener::updateHistoryView);
        }
    }

    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        synchronized (lock) {
            if (loaded) {
                return;
            }
            historyData.getItems().clear();
            historyData.getItems().addAll(readAll());
            loaded = true;
        }
    }

    private List<HistoryItem> readAll() {
        List<HistoryItem> list = new ArrayList<>();
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE, null, null, null, null, null, COL_VISIT_TIME + " DESC",
                    String.valueOf(MAX_COUNT));
            while (cursor.moveToNext()) {
                HistoryItem item = new HistoryItem();
                item.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COL_ID)));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COL_TITLE)));
                item.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(COL_URL)));
                item.setOriginalUrl(cursor.getString(cursor.getColumnIndexOrThrow(COL_ORIGINAL_URL)));
                item.setIconUrl(cursor.getString(cursor.getColumnIndexOrThrow(COL_ICON_URL)));
                item.setVisitTime(cursor.getLong(cursor.getColumnIndexOrThrow(COL_VISIT_TIME)));
                item.setSyncId(cursor.getLong(cursor.getColumnIndexOrThrow(COL_SYNC_ID)));
                item.setType(cursor.getInt(cursor.getColumnIndexOrThrow(COL_SOURCE_TYPE)));
                item.setExtra(cursor.getString(cursor.getColumnIndexOrThrow(COL_EXTRA)));
                list.add(item);
            }
        } catch (RuntimeException e) {
            // An unreadable table leaves the history empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** Inserts or replaces the row for the item's url. */
    private void save(HistoryItem item) {
        SQLiteDatabase db = openDatabase();
        if (db == null || item == null || TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COL_TITLE, item.getTitle());
        values.put(COL_URL, item.getUrl());
        values.put(COL_ORIGINAL_URL, item.getOriginalUrl());
        values.put(COL_ICON_URL, item.getIconUrl());
        values.put(COL_VISIT_TIME, item.getVisitTime());
        values.put(COL_SYNC_ID, item.getSyncId());
        values.put(COL_SOURCE_TYPE, item.getType());
        values.put(COL_EXTRA, item.getExtra());
        long id = db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id == -1) {
            historyData.getVisitErrorUrls().add(item.getUrl());
        } else {
            item.setId(id);
        }
    }

    private void trimToMaxCount() {
        List<HistoryItem> removed = new ArrayList<>();
        synchronized (lock) {
            List<HistoryItem> items = historyData.getItems();
            while (items.size() > MAX_COUNT) {
                removed.add(items.remove(items.size() - 1));
            }
        }
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return;
        }
        for (HistoryItem item : removed) {
            db.delete(TABLE, COL_URL + "=?", new String[]{item.getUrl()});
        }
    }

    private SQLiteDatabase openDatabase() {
        synchronized (lock) {
            if (dbHelper == null) {
                Context context = AppContextHolder.getContext();
                if (context == null) {
                    return null;
                }
                dbHelper = new DbHelper(context.getApplicationContext());
            }
        }
        try {
            return dbHelper.getWritableDatabase();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                    + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_TITLE + " TEXT, "
                    + COL_URL + " TEXT UNIQUE NOT NULL, "
                    + COL_ORIGINAL_URL + " TEXT, "
                    + COL_ICON_URL + " TEXT, "
                    + COL_VISIT_TIME + " INTEGER DEFAULT 0, "
                    + COL_SYNC_ID + " INTEGER DEFAULT 0, "
                    + COL_SOURCE_TYPE + " INTEGER DEFAULT 0, "
                    + COL_EXTRA + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
