/*
 * Stores and reads collected events in the SQLite table "valsario". Inserts and the purge run on
 * the caller's thread. The three query methods post their work to a handler thread and pass the
 * merged rows to a ValueCallback. Each query issues one SQL query per EventKey through
 * queryEvents, whose WHERE clause and argument list come from buildWhere and buildArgs in matching
 * order. If opening the database fails, db stays null, and each operation then reports false or an
 * empty result instead of touching data.
 */
package com.uc.application.pelvedor.collect.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.application.pelvedor.base.AppWorkerThread;

import app.event3.EventKey;
import app.event3.UtEvent;

import java.util.ArrayList;
import java.util.List;

import dao.UtActionDao;
import valsario.UtDatabaseHelper;

public class DefaultValsaRioDaoImpl implements UtActionDao {
    private SQLiteDatabase db;
    private Handler handler;

    public DefaultValsaRioDaoImpl(Context context, Handler handler) {
        SQLiteOpenHelper helper = new UtDatabaseHelper(context);
        // The exception is swallowed, so construction always completes, even when db is left null.
        try {
            db = helper.getWritableDatabase();
        } catch (Exception e) {
        }
        this.handler = handler;
        if (handler == null) {
            AppWorkerThread worker = new AppWorkerThread("ValsaRioDaoImpl");
            this.handler = worker.getHandler();
        }
    }

    private List<UtEvent> parseCursor(Cursor cursor) {
        // Returns null, not an empty list, when the cursor is null or has no rows. Otherwise each
        // row becomes one UtEvent in cursor order, which is newest first when called from
        // queryEvents.
        if (cursor != null && cursor.getCount() != 0) {
            List<UtEvent> actions = new ArrayList<>();
            while (cursor.moveToNext()) {
                UtEvent action = new UtEvent();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String eventId = cursor.getString(cursor.getColumnIndex("event_id"));
                String pageName = cursor.getString(cursor.getColumnIndex("page_name"));
                String arg1 = cursor.getString(cursor.getColumnIndex("arg1"));
                String spmb = cursor.getString(cursor.getColumnIndex("spmb"));
                String spmc = cursor.getString(cursor.getColumnIndex("spmc"));
                String spmd = cursor.getString(cursor.getColumnIndex("spmd"));
                long time = cursor.getLong(cursor.getColumnIndex("create_time"));
                String argsJson = cursor.getString(cursor.getColumnIndex("args"));
                action.setEventId(eventId);
                action.setPageName(pageName);
                action.setArg1(arg1);
                action.setSpmb(spmb);
                action.setSpmc(spmc);
                action.setSpmd(spmd);
                action.setTimestamp(time);
                action.setArgsJson(argsJson);
                actions.add(action);
            }
            return actions;
        }
        return null;
    }

    /**
     * These arguments must line up with the placeholders that buildWhere emits: type for event_id,
     * value for arg1, then name for page_name only if non-empty, then time only if positive. For
     * example, name "home" and time 1000 give [type, value, "home", "1000"].
     */
    private String[] buildArgs(EventKey key, long time) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(key.getType()));
        args.add(key.getValue());
        if (!TextUtils.isEmpty(key.getName())) {
            args.add(key.getName());
        }
        if (time > 0) {
            args.add(String.valueOf(time));
        }
        return args.toArray(new String[args.size()]);
    }

    public boolean deleteBefore(long before) {
        // Deletes rows whose create_time is below before. Returns true only if at least one row
        // was removed, and false when db is null.
        return db != null && db.delete("valsario", "create_time<? ", new String[]{String.valueOf(before)}) > 0;
    }

    /**
     * A timestamp of 0 or less drops the time filter, and a count of 0 or less drops the LIMIT.
     * Rows come back newest first. Any error, including a null db, yields null, and the cursor is
     * closed on every path.
     */
    public List<UtEvent> queryEvents(EventKey key, long timestamp, int count) {
        Cursor cursor = null;
        try {
            cursor = db.query("valsario",
                    null,
                    buildWhere(key, timestamp),
                    buildArgs(key, timestamp),
                    null,
                    null,
                    "create_time DESC",
                    count > 0 ? String.valueOf(count) : null);
            return parseCursor(cursor);
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private String buildWhere(EventKey key, long createTime) {
        // With a non-empty key name and createTime 1000, this yields "event_id=? and arg1=? and
        // page_name=? and create_time>?". That is four placeholders for the four values buildArgs
        // returns.
        StringBuilder builder = new StringBuilder();
        builder.append("event_id=? ");
        builder.append(" and arg1=? ");
        if (!TextUtils.isEmpty(key.getName())) {
            builder.append(" and page_name=? ");
        }
        if (createTime > 0) {
            builder.append(" and create_time>? ");
        }
        return builder.toString();
    }

    /**
     * For each key, the posted task collects every stored row, with no time bound and no limit. It
     * passes the concatenation, possibly empty but never null, to callback on the handler thread.
     */
    public void queryAll(final List<EventKey> keys, final ValueCallback<List<UtEvent>> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<UtEvent> actions = new ArrayList<>();
                for (final EventKey key : keys) {
                    List<UtEvent> eventList = queryEvents(key, -1, 0);
                    if (eventList != null && !eventList.isEmpty()) {
                        actions.addAll(eventList);
                    }
                }
                callback.onReceiveValue(actions);
            }
        });
    }

    /**
     * Same as queryAll, but keeps only rows whose create_time is strictly greater than after.
     */
    public void queryAfter(final List<EventKey> keys, final ValueCallback<List<UtEvent>> callback, final long after) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<UtEvent> actions = new ArrayList<>();
                for (final EventKey key : keys) {
                    List<UtEvent> eventList = queryEvents(key, after, 0);
                    if (eventList != null && !eventList.isEmpty()) {
                        actions.addAll(eventList);
                    }
                }
                callback.onReceiveValue(actions);
            }
        });
    }

    /**
     * The limit applies per key, so two keys with limit 5 can return up to 10 rows in total.
     */
    public void queryAfterLimit(final List<EventKey> keys, final ValueCallback<List<UtEvent>> callback, final long after, final int limit) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<UtEvent> actions = new ArrayList<>();
                for (final EventKey key : keys) {
                    List<UtEvent> eventList = queryEvents(key, after, limit);
                    if (eventList != null && !eventList.isEmpty()) {
                        actions.addAll(eventList);
                    }
                }
                callback.onReceiveValue(actions);
            }
        });
    }

    public boolean insertAll(UtEvent... events) {
        try {
            // All rows go in one transaction, and an exception before setTransactionSuccessful
            // makes endTransaction roll back every insert. A row that db.insert rejects returns -1
            // without throwing and does not stop the batch.
            db.beginTransaction();
            for (UtEvent action : events) {
                ContentValues values = new ContentValues();
                values.put("event_id", action.getEventId());
                values.put("arg1", action.getArg1());
                values.put("page_name", action.getPageName());
                values.put("spmb", action.getSpmb());
                values.put("spmc", action.getSpmc());
                values.put("spmd", action.getSpmd());
                values.put("create_time", action.getTimestamp());
                values.put("args", action.getArgsJson());
                db.insert("valsario", null, values);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
        } finally {
            // When db is null, beginTransaction has already thrown, so endTransaction is skipped
            // and false is returned.
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }
}
