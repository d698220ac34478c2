/*
 * Singleton bridge between the Java database classes and a native library. The constructor fetches
 * one native handle. Each protected wrapper passes that handle as the first argument to the
 * matching static native method, so Database and CursorImpl deal only in database names and cursor
 * handles. openOrCreateDatabase returns a Database bound to a name, and setBasePath forwards a
 * path to native code. Some wrappers catch any Throwable and return 0 or do nothing, while the
 * rest let native errors reach the caller.
 */
package org.tensorflow.contrib.tmall.sqlite;

public class DbManager {
    private static volatile DbManager sInstance;
    /**
     * Set once in the constructor and passed to every native call except the one that produces it.
     * This class never changes it afterwards.
     */
    private long nativeHandle = 0;

    public static DbManager getInstance() {
        // Double-checked lazy creation. sInstance is volatile, so a thread that sees it non-null
        // also sees the handle written by the constructor.
        if (sInstance == null) {
            synchronized (DbManager.class) {
                if (sInstance == null) {
                    sInstance = new DbManager();
                }
            }
        }
        return sInstance;
    }

    private static native void nativeBeginTransaction(long handle, String dbName);

    private static native void nativeCursorClose(long handle, long cursorHandle);

    private static native int nativeCursorGetColumnCount(long handle, long cursorHandle);

    private static native int nativeCursorGetColumnIndex(long handle, long cursorHandle, String columnName);

    private static native int nativeCursorGetCount(long handle, long cursorHandle);

    private static native float nativeCursorGetFloat(long handle, long cursorHandle, int columnIndex);

    private static native int nativeCursorGetInt(long handle, long cursorHandle, int columnIndex);

    private static native long nativeCursorGetLong(long handle, long cursorHandle, int columnIndex);

    private static native String nativeCursorGetString(long handle, long cursorHandle, int columnIndex);

    private static native boolean nativeCursorMoveToNext(long handle, long cursorHandle);

    private static native int nativeDelete(long handle, String dbName, String sql, String[] args);

    private static native void nativeEndTransaction(long handle, String dbName);

    private static native boolean nativeExecSQL(long handle, String dbName, String sql, String[] args);

    private static native long nativeGetNativeHandle();

    private static native int nativeInsert(long handle, String dbName, String sql, String[] args);

    private static native long nativeQuery(long handle, String dbName, String sql, String[] args);

    private static native void nativeSetBasePath(long handle, String path);

    private static native void nativeSetTransactionSuccessful(long handle, String dbName);

    private static native int nativeUpdate(long handle, String dbName, String sql, String[] args);

    protected int nativeDelete(String dbName, String sql, String[] args) {
        return nativeDelete(nativeHandle, dbName, sql, args);
    }

    protected void nativeEndTransaction(String dbName) {
        getInstance();
        nativeEndTransaction(nativeHandle, dbName);
    }

    protected boolean nativeExecSQL(String dbName, String sql, String[] args) {
        return nativeExecSQL(nativeHandle, dbName, sql, args);
    }

    protected int nativeInsert(String dbName, String sql, String[] args) {
        return nativeInsert(nativeHandle, dbName, sql, args);
    }

    /**
     * Any Throwable from native code, errors included, yields 0, which CursorImpl treats as an
     * empty cursor.
     */
    protected long nativeQuery(String dbName, String sql, String[] args) {
        try {
            return nativeQuery(nativeHandle, dbName, sql, args);
        } catch (Throwable e) {
            return 0;
        }
    }

    protected void nativeSetTransactionSuccessful(String dbName) {
        getInstance();
        nativeSetTransactionSuccessful(nativeHandle, dbName);
    }

    protected int nativeUpdate(String dbName, String sql, String[] args) {
        return nativeUpdate(nativeHandle, dbName, sql, args);
    }

    /**
     * Only wraps the name. No native call is made until the Database runs an operation.
     */
    public Database openOrCreateDatabase(String dbName) {
        return new Database(dbName);
    }

    /**
     * Private, so instances come only from getInstance, and the native handle is fetched once, on
     * the first getInstance call.
     */
    private DbManager() {
        nativeHandle = nativeGetNativeHandle();
    }

    /**
     * Failures while closing are swallowed, so CursorImpl.close always goes on to set its handle
     * to 0.
     */
    protected void nativeCursorClose(long nativeCursorHandle) {
        try {
            nativeCursorClose(nativeHandle, nativeCursorHandle);
        } catch (Throwable e) {
        }
    }

    protected int nativeCursorGetColumnCount(long nativeCursorHandle) {
        return nativeCursorGetColumnCount(nativeHandle, nativeCursorHandle);
    }

    protected int nativeCursorGetColumnIndex(long nativeCursorHandle, String columnName) {
        return nativeCursorGetColumnIndex(nativeHandle, nativeCursorHandle, columnName);
    }

    /**
     * A failure reports 0 rows, the same value CursorImpl gives for a zero handle.
     */
    protected int nativeCursorGetCount(long nativeCursorHandle) {
        try {
            return nativeCursorGetCount(nativeHandle, nativeCursorHandle);
        } catch (Throwable e) {
            return 0;
        }
    }

    protected float nativeCursorGetFloat(long nativeCursorHandle, int columnIndex) {
        return nativeCursorGetFloat(nativeHandle, nativeCursorHandle, columnIndex);
    }

    protected int nativeCursorGetInt(long nativeCursorHandle, int columnIndex) {
        return nativeCursorGetInt(nativeHandle, nativeCursorHandle, columnIndex);
    }

    protected long nativeCursorGetLong(long nativeCursorHandle, int columnIndex) {
        return nativeCursorGetLong(nativeHandle, nativeCursorHandle, columnIndex);
    }

    protected String nativeCursorGetString(long nativeCursorHandle, int columnIndex) {
        return nativeCursorGetString(nativeHandle, nativeCursorHandle, columnIndex);
    }

    protected boolean nativeCursorMoveToNext(long nativeCursorHandle) {
        return nativeCursorMoveToNext(nativeHandle, nativeCursorHandle);
    }

    /**
     * The transaction wrappers forward the name as given. Database calls them only when the name
     * is non-empty.
     */
    protected void nativeBeginTransaction(String dbName) {
        getInstance();
        nativeBeginTransaction(nativeHandle, dbName);
    }

    /**
     * Independent of any Database. It passes the path to native code together with the shared
     * handle, without checking it.
     */
    public void setBasePath(String path) {
        nativeSetBasePath(nativeHandle, path);
    }
}
