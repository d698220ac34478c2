/*
 * Wraps a native cursor handle and passes each read to DbManager's native bridge. A handle of 0
 * means there is no cursor. Database.query produces one when the database name is empty or the
 * native query failed, and close sets it. Every method checks for 0 first and returns a fixed
 * default instead of calling native code.
 */
package org.tensorflow.contrib.tmall.sqlite;

public class CursorImpl implements Cursor {
    private long nativeCursorHandle;

    public CursorImpl(long cursor) {
        nativeCursorHandle = cursor;
    }

    @Override
    public void close() {
        if (nativeCursorHandle == 0) {
            return;
        }
        DbManager.getInstance().nativeCursorClose(nativeCursorHandle);
        // Setting the handle to 0 after the native close makes a second close do nothing and stops
        // later reads from passing a released handle.
        nativeCursorHandle = 0;
    }

    @Override
    public int getColumnCount() {
        if (nativeCursorHandle == 0) {
            return 0;
        }
        return DbManager.getInstance().nativeCursorGetColumnCount(nativeCursorHandle);
    }

    @Override
    public int getColumnIndex(String columnName) {
        // -1 is used here because 0 would be a valid column index.
        if (nativeCursorHandle == 0) {
            return -1;
        }
        return DbManager.getInstance().nativeCursorGetColumnIndex(nativeCursorHandle, columnName);
    }

    @Override
    public int getCount() {
        if (nativeCursorHandle == 0) {
            return 0;
        }
        return DbManager.getInstance().nativeCursorGetCount(nativeCursorHandle);
    }

    @Override
    public float getFloat(int columnIndex) {
        if (nativeCursorHandle == 0) {
            return 0.0f;
        }
        return DbManager.getInstance().nativeCursorGetFloat(nativeCursorHandle, columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        if (nativeCursorHandle == 0) {
            return 0;
        }
        return DbManager.getInstance().nativeCursorGetInt(nativeCursorHandle, columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        if (nativeCursorHandle == 0) {
            return 0;
        }
        return DbManager.getInstance().nativeCursorGetLong(nativeCursorHandle, columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        if (nativeCursorHandle == 0) {
            return "";
        }
        return DbManager.getInstance().nativeCursorGetString(nativeCursorHandle, columnIndex);
    }

    @Override
    public boolean moveToNext() {
        // Returning false ends a loop driven by moveToNext at once on an empty or closed cursor.
        if (nativeCursorHandle == 0) {
            return false;
        }
        return DbManager.getInstance().nativeCursorMoveToNext(nativeCursorHandle);
    }
}
