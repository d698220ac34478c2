/*
 * Represents one named database and turns each operation into a DbManager call keyed by that name,
 * with the arguments converted to strings first. An empty or null name skips native code entirely.
 * In that case delete, insert and update return -1, execSQL returns false, query returns an empty
 * cursor, and the transaction calls do nothing. Transactions run through beginTransaction,
 * setTransactionSuccessful and endTransaction, and each one is forwarded by name.
 */
package org.tensorflow.contrib.tmall.sqlite;

import android.text.TextUtils;

public class Database {
    public static final String TAG = "EdgeCompute";
    private String mDbName;

    /**
     * Returns null for a null or empty array rather than an empty array. A null element becomes
     * the text NULL. Integer, Short, Long and Float use String.valueOf, so Long 42 becomes "42"
     * and Float 1.5f becomes "1.5". Any other type uses toString.
     */
    private String[] argsToStringArray(Object[] args) {
        if (args == null || args.length <= 0) {
            return null;
        }
        String[] tempArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object obj = args[i];
            if (obj == null) {
                tempArgs[i] = "NULL";
            } else if ((obj instanceof Integer) || (obj instanceof Short) || (obj instanceof Long)) {
                tempArgs[i] = String.valueOf(obj);
            } else if (obj instanceof Float) {
                tempArgs[i] = String.valueOf(obj);
            } else if (obj instanceof String) {
                tempArgs[i] = (String) obj;
            } else {
                obj.toString();
                tempArgs[i] = obj.toString();
            }
        }
        return tempArgs;
    }

    public void beginTransaction() {
        if (!TextUtils.isEmpty(mDbName)) {
            DbManager.getInstance().nativeBeginTransaction(mDbName);
        }
    }

    public void close() {
        if (TextUtils.isEmpty(mDbName)) {
        }
    }

    public int delete(String sql, Object[] args) {
        if (TextUtils.isEmpty(mDbName)) {
            return -1;
        }
        return DbManager.getInstance().nativeDelete(mDbName, sql, argsToStringArray(args));
    }

    public void endTransaction() {
        if (!TextUtils.isEmpty(mDbName)) {
            DbManager.getInstance().nativeEndTransaction(mDbName);
        }
    }

    public boolean execSQL(String sql, Object[] args) {
        if (TextUtils.isEmpty(mDbName)) {
            return false;
        }
        return DbManager.getInstance().nativeExecSQL(mDbName, sql, argsToStringArray(args));
    }

    public int insert(String sql, Object[] args) {
        if (TextUtils.isEmpty(mDbName)) {
            return -1;
        }
        return DbManager.getInstance().nativeInsert(mDbName, sql, argsToStringArray(args));
    }

    /**
     * A zero handle still yields a CursorImpl, whose reads all return defaults, so callers receive
     * a cursor object rather than null.
     */
    public Cursor query(String sql, Object[] args) {
        long cursor;
        if (TextUtils.isEmpty(mDbName)) {
            cursor = 0;
        } else {
            cursor = DbManager.getInstance().nativeQuery(mDbName, sql, argsToStringArray(args));
        }
        return new CursorImpl(cursor);
    }

    public void setTransactionSuccessful() {
        if (!TextUtils.isEmpty(mDbName)) {
            DbManager.getInstance().nativeSetTransactionSuccessful(mDbName);
        }
    }

    public int update(String sql, Object[] args) {
        if (TextUtils.isEmpty(mDbName)) {
            return -1;
        }
        return DbManager.getInstance().nativeUpdate(mDbName, sql, argsToStringArray(args));
    }

    public Database(String dbName) {
        this.mDbName = dbName;
    }
}
