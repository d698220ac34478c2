/*
 * Stores the OAID in a single-row SQLite table through a lazily created singleton. Its helper
 * takes the context from OAIDConfig, so OAIDConfig.init must have run before first use. queryOaid
 * reads synchronously and returns null for an empty table or on error. saveOaid queues the write
 * on the executor and returns at once.
 */
package com.uc.sdk.oaid.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.uc.sdk.oaid.OAIDConfig;
import com.uc.sdk.oaid.util.TaskExecutor;

import database.OaidDbHelper;

import device.oaid.OaidLog;

public class OAIDDataBaseManager {
    private final OaidDbHelper dbHelper;

    private OAIDDataBaseManager() {
        // The context is read once, here; the holder keeps this instance for the rest of the
        // process.
        dbHelper = new OaidDbHelper(OAIDConfig.getInstance().getAppContext());
    }

    public static OAIDDataBaseManager getInstance() {
        return Holder.INSTANCE;
    }


    private static final class Holder {
        private static final OAIDDataBaseManager INSTANCE =
                new OAIDDataBaseManager();
    }


    /**
     * 从数据库中获取OAID
     */
    public synchronized String queryOaid() {
        Cursor cursor = null;
        String oaid = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Reads all rows with no ordering and uses only the first row's oaid column, index 1
            // in the projection, which matches the single row with _id 0 that saveOaid writes.
            cursor = db.query("table_oaid", new String[]{"_id", "oaid"},
                    null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                oaid = cursor.getString(1);
            }

            // The cursor is null here only if query returned null; the method then returns null.
            if (cursor == null) {
                return oaid;
            }

            try {
                cursor.close();
            } catch (Throwable ignored) {
            }
        } catch (Throwable t) {
            // Errors are logged, any open cursor is closed, and the method returns null.
            OaidLog.logErrorWithStack("getOAID", t);
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return oaid;
    }


    /**
     * 保存OAID到数据库线程中
     */
    public void saveOaid(final String oaid) {
        TaskExecutor.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        try {
                            db.beginTransactionNonExclusive();
                            ContentValues values = new ContentValues();

                            // A fixed _id of 0 combined with replace overwrites the existing row
                            // instead of adding another one.
                            values.put("_id", 0);
                            values.put("oaid", oaid);
                            db.replace("table_oaid", null, values);

                            db.setTransactionSuccessful();
                        } catch (Throwable t) {
                            OaidLog.logErrorWithStack("saveOAID", t);
                        } finally {
                            // Runs on every path; if setTransactionSuccessful was not reached, the
                            // write is rolled back.
                            db.endTransaction();
                        }
                    }
                });
    }
}
