package app.playhistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.context2.AppContextHolder;

/**
 * Cloud-drive video play history (SQLite). One row per user and file id; saving the same file
 * again updates its row. Lists come back most recently visited first.
 */
public class PlayHistoryManager {

    private static final String TABLE = "play_history";
    /** Rows kept per user by trimHistory. */
    private static final int MAX_ITEMS_PER_USER = 500;

    private static volatile PlayHistoryManager sInstance;
    private DbHelper mDbHelper;

    public static PlayHistoryManager getInstance() {
        if (sInstance == null) {
            synchronized (PlayHistoryManager.class) {
                if (sInstance == null) {
                    sInstance = new PlayHistoryManager();
                }
            }
        }
        return sInstance;
    }

    private synchronized SQLiteDatabase getDb() {
        if (mDbHelper == null) {
            Context context = AppContextHolder.getAppContext();
            mDbHelper = new DbHelper(context);
        }
        return mDbHelper.getWritableDatabase();
    }

    /** Inserts the item, or updates the row of the same user and fid. Unset fields keep their stored value. */
    public synchronized void saveItem(PlayHistoryItem item) {
        if (item == null || TextUtils.isEmpty(item.fid)) {
            return;
        }
        String userId = item.userId == null ? "" : item.userId;
        SQLiteDatabase db = getDb();
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("fid", item.fid);
        values.put("type", item.type);
        values.put("visit_time", item.visitTime > 0 ? item.visitTime : System.currentTimeMillis());
        if (item.thumbnail != null) values.put("thumbnail", item.thumbnail);
        if (item.title != null) values.put("title", item.title);
        if (item.metaInfo != null) values.put("meta_info", item.metaInfo);
        if (item.position > 0) values.put("position", item.position);
        if (item.duration > 0) values.put("duration", item.duration);
        if (item.playTime > 0) values.put("play_time", item.playTime);
        int updated = db.update(TABLE, values, "user_id = ? AND fid = ?", new String[]{userId, item.fid});
        if (updated == 0) {
            db.insert(TABLE, null, values);
        }
    }

    /** Stores the play position of a file; an empty userId updates the file's rows of every user. */
    public synchronized void savePosition(String fid, String userId, int position, int duration) {
        if (TextUtils.isEmpty(fid)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("position", position);
        if (duration > 0) values.put("duration", duration);
        values.put("play_time", System.currentTimeMillis());
        if (TextUtils.isEmpty(userId)) {
            getDb().update(TABLE, values, "fid = ?", new String[]{fid});
        } else {
            getDb().update(TABLE, values, "user_id = ? AND fid = ?", new String[]{userId, fid});
        }
    }

    /** The most recently visited record of the file, or null. */
    public synchronized PlayHistoryItem findByFid(String fid) {
        if (TextUtils.isEmpty(fid)) {
            return null;
        }
        List<PlayHistoryItem> list = read(getDb().query(TABLE, null, "fid = ?", new String[]{fid},
                null, null, "visit_time DESC", "1"));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Up to length records of the user visited before lastVisitTime (0 = from the newest). */
    public synchronized List<PlayHistoryItem> queryByUid(String uid, long lastVisitTime, int length) {
        if (uid == null) {
            return new ArrayList<>();
        }
        String selection = "user_id = ?";
        String[] args = {uid};
        if (lastVisitTime > 0) {
            selection = "user_id = ? AND visit_time < ?";
            args = new String[]{uid, String.valueOf(lastVisitTime)};
        }
        String limit = length > 0 ? String.valueOf(length) : null;
        return read(getDb().query(TABLE, null, selection, args, null, null, "visit_time DESC", limit));
    }

    public List<PlayHistoryItem> query(String uid, long lastVisitTime, int length) {
        return queryByUid(uid, lastVisitTime, length);
    }

    /** The user's records of the listed files, at most limit of them, newest first. */
    public synchronized List<PlayHistoryItem> queryByFids(String uid, List<String> fids, int limit) {
        List<PlayHistoryItem> result = new ArrayList<>();
        if (uid == null || fids == null || fids.isEmpty()) {
            return result;
        }
        List<String> args = new ArrayList<>();
        args.add(uid);
        StringBuilder in = new StringBuilder();
        for (String fid : fids) {
            if (fid == null) continue;
            in.append(in.length() == 0 ? "?" : ",?");
            args.add(fid);
        }
        if (in.length() == 0) {
            return result;
        }
        return read(getDb().query(TABLE, null, "user_id = ? AND fid IN (" + in + ")",
                args.toArray(new String[0]), null, null, "visit_time DESC",
                limit > 0 ? String.valueOf(limit) : null));
    }

    public synchronized long countByUid(String uid) {
        if (uid == null) {
            return 0;
        }
        Cursor cursor = getDb().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE user_id = ?", new String[]{uid});
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public long getCount(String uid) {
        return countByUid(uid);
    }

    /** Deletes the listed files of the user, or with exclude every file of the user except them. */
    public synchronized void deleteVideos(String uid, List<String> fids, boolean exclude) {
        if (uid == null) {
            return;
        }
        List<String> args = new ArrayList<>();
        args.add(uid);
        StringBuilder in = new StringBuilder();
        if (fids != null) {
            for (String fid : fids) {
                if (fid == null) continue;
                in.append(in.length() == 0 ? "?" : ",?");
                args.add(fid);
            }
        }
        if (in.length() == 0) {
            if (exclude) {
                getDb().delete(TABLE, "user_id = ?", new String[]{uid});
            }
            return;
        }
        String op = exclude ? " NOT IN (" : " IN (";
        getDb().delete(TABLE, "user_id = ? AND fid" + op + in + ")", args.toArray(new String[0]));
    }

    /** Keeps only the newest MAX_ITEMS_PER_USER records of each user. */
    public synchronized void trimHistory() {
        SQLiteDatabase db = getDb();
        List<String> users = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT DISTINCT user_id FROM " + TABLE, null);
        try {
            while (cursor.moveToNext()) {
                users.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String uid : users) {
            db.delete(TABLE, "user_id = ? AND _id NOT IN (SELECT _id FROM " + TABLE
                    + " WHERE user_id = ? ORDER BY visit_time DESC LIMIT ?)",
                    new String[]{uid, uid, String.valueOf(MAX_ITEMS_PER_USER)});
        }
    }

    private static List<PlayHistoryItem> read(Cursor cursor) {
        List<PlayHistoryItem> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                PlayHistoryItem item = new PlayHistoryItem();
                item.userId = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
                item.fid = cursor.getString(cursor.getColumnIndexOrThrow("fid"));
                item.thumbnail = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail"));
                item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                item.metaInfo = cursor.getString(cursor.getColumnIndexOrThrow("meta_info"));
                item.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                item.position = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
                item.duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                item.visitTime = cursor.getLong(cursor.getColumnIndexOrThrow("visit_time"));
                item.playTime = cursor.getLong(cursor.getColumnIndexOrThrow("play_time"));
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "play_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT NOT NULL, "
                    + "fid TEXT NOT NULL, thumbnail TEXT, title TEXT, meta_info TEXT, type INTEGER DEFAULT 0, "
                    + "position INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, visit_time INTEGER DEFAULT 0, "
                    + "play_time INTEGER DEFAULT 0, UNIQUE(user_id, fid))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
