package com.alrivik.feature.audio.tts.history.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.context2.AppContextHolder;
import app.history2.HistoryDates;

/**
 * Read-aloud history store (SQLite). One row per page url; a playlist update rewrites the row of
 * the same playlist. Lists come back newest first, grouped by visit day.
 */
public class TTSHistoryModelManager {

    /** History split into day groups; mDates holds each group's days before today, newest first. */
    public static class TTSHistoryHistoriesClassifyByDate extends HistoryDates {
        private final List<List<TTSHistoryItemData>> mGroups = new ArrayList<>();

        public List<TTSHistoryItemData> getHistoryByGroup(int groupIndex) {
            return groupIndex >= 0 && groupIndex < mGroups.size() ? mGroups.get(groupIndex) : null;
        }

        public void removeHistoryByGroup(int groupIndex) {
            if (groupIndex >= 0 && groupIndex < mGroups.size()) {
                mGroups.remove(groupIndex);
                mDates.remove(groupIndex);
            }
        }

        public int getGroupCount() {
            return mGroups.size();
        }

        public boolean isEmpty() {
            return mGroups.isEmpty();
        }

        void add(int date, TTSHistoryItemData item) {
            int last = mDates.size() - 1;
            if (last < 0 || mDates.get(last) != date) {
                mDates.add(date);
                mGroups.add(new ArrayList<>());
                last++;
            }
            mGroups.get(last).add(item);
        }
    }

    public interface HistoryCallback {
        void onResult(TTSHistoryHistoriesClassifyByDate result);
    }

    private static final String TABLE = "tts_history";
    private static final String COLUMNS = "id, type, name, url, playlist_url, visited_time";

    private static final class Holder {
        static final TTSHistoryModelManager INSTANCE = new TTSHistoryModelManager();
    }

    public static TTSHistoryModelManager getInstance() {
        return Holder.INSTANCE;
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private DbHelper mDbHelper;

    private TTSHistoryModelManager() {
    }

    private synchronized SQLiteDatabase db() {
        if (mDbHelper == null) {
            Context context = AppContextHolder.getAppContext();
            mDbHelper = new DbHelper(context);
        }
        return mDbHelper.getWritableDatabase();
    }

    /** Saves a visit: an existing row of the same url gets the new data, otherwise a row is added. */
    public synchronized void saveHistory(TTSHistoryItemData item) {
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            return;
        }
        SQLiteDatabase db = db();
        ContentValues values = toValues(item);
        int rows = db.update(TABLE, values, "url = ?", new String[]{item.getUrl()});
        if (rows == 0) {
            item.setId((int) db.insert(TABLE, null, values));
        }
    }

    /** Rewrites the entry of the same playlist (the reader moved on to another chapter/page). */
    public synchronized void updateHistoryByPlaylist(TTSHistoryItemData item) {
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.getPlaylistUrl())) {
            saveHistory(item);
            return;
        }
        SQLiteDatabase db = db();
        ContentValues values = toValues(item);
        int rows = db.update(TABLE, values, "playlist_url = ?", new String[]{item.getPlaylistUrl()});
        if (rows == 0) {
            saveHistory(item);
        }
    }

    public synchronized void deleteHistory(TTSHistoryItemData item) {
        if (item == null) {
            return;
        }
        if (item.getId() > 0) {
            db().delete(TABLE, "id = ?", new String[]{String.valueOf(item.getId())});
        } else if (!TextUtils.isEmpty(item.getUrl())) {
            db().delete(TABLE, "url = ?", new String[]{item.getUrl()});
        }
    }

    public synchronized void deleteAllHistoryForWebSync() {
        db().delete(TABLE, null, null);
    }

    public synchronized int getCount() {
        Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** All entries, newest first (blocking). */
    public synchronized List<TTSHistoryItemData> getAllDataSync() {
        List<TTSHistoryItemData> list = new ArrayList<>();
        Cursor cursor = db().query(TABLE, COLUMNS.split(", "), null, null, null, null, "visited_time DESC");
        try {
            while (cursor.moveToNext()) {
                TTSHistoryItemData item = new TTSHistoryItemData();
                item.setId(cursor.getInt(0));
                item.setType(cursor.getInt(1));
                item.setName(cursor.getString(2));
                item.setUrl(cursor.getString(3));
                item.setPlaylistUrl(cursor.getString(4));
                item.setVisitedTime(cursor.getLong(5));
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** All entries grouped by visit day (blocking). */
    public TTSHistoryHistoriesClassifyByDate getHistoryData() {
        TTSHistoryHistoriesClassifyByDate result = new TTSHistoryHistoriesClassifyByDate();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        for (TTSHistoryItemData item : getAllDataSync()) {
            long before = today.getTimeInMillis() - item.getVisitedTime();
            result.add(before <= 0 ? 0 : (int) ((before - 1) / 86400000L) + 1, item);
        }
        return result;
    }

    /** Loads the grouped history off the main thread and hands it to the callback on the main thread. */
    public void getSomedayHistory(final HistoryCallback callback) {
        new Thread(() -> {
            final TTSHistoryHistoriesClassifyByDate result = getHistoryData();
            if (callback != null) {
                mMainHandler.post(() -> callback.onResult(result));
            }
        }, "tts-history").start();
    }

    private static ContentValues toValues(TTSHistoryItemData item) {
        ContentValues values = new ContentValues();
        values.put("type", item.getType());
        values.put("name", item.getName());
        values.put("url", item.getUrl());
        values.put("playlist_url", item.getPlaylistUrl());
        values.put("visited_time", item.getVisitedTime());
        return values;
    }

    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "tts_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, "
                    + "name TEXT, url TEXT, playlist_url TEXT, visited_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
