/*
 * Persists a tracked event as one row of the dc_raw table through a lazily opened static SQLite
 * connection that every instance and subclass shares. save and saveFallback both report problems
 * with negative codes: -2 when no event is set and -3 when no connection could be opened.
 */
package app.datastore;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.tmall.android.dai.internal.database.SqliteConnection;

import tracker.BehaviorTracker;
import database.DatabaseProvider;
import monitor.BehaviXErrorLogger;

public class RawDataStore extends RecordBase {
    public static SqliteConnection database = null;

    /**
     * Caches the first non-null connection. When opening fails, the error is logged and null is
     * returned, so the next call tries again.
     */
    public static SqliteConnection getDatabase() {
        if (database != null) {
            return database;
        }
        try {
            BehaviorTracker.getInstance().getClass();
            database = DatabaseProvider.getConnection();
        } catch (Exception ex) {
            BehaviXErrorLogger.logError("bx_db_init_error", null, null, ex);
        }
        return database;
    }

    public long save() {
        if (event == null) {
            return -2L;
        }
        if (getDatabase() == null) {
            return -3L;
        }
        ContentValues values = new ContentValues();
        values.put("type", event.type);
        values.put("subtype", event.subtype);
        values.put("collect_time", event.collectTime);
        values.put("data", JSON.toJSONString(event.data));
        values.put("create_time", System.currentTimeMillis());
        return getDatabase().insert2("dc_raw", "", values, 0);
    }

    /**
     * 不写入数据，只返回负的状态码。
     */
    public long saveFallback() {
        if (event == null) {
            return -2L;
        }
        if (getDatabase() == null) {
            return -3L;
        }
        return -4L;
    }
}
