package org.tensorflow.contrib.tmall.sqlite;

/**
 * Rows of one query on the native database (Database.query): step with moveToNext(), read the
 * current row's columns by index, close when done.
 */
public interface Cursor {
    void close();

    int getColumnCount();

    int getColumnIndex(String columnName);

    int getCount();

    float getFloat(int columnIndex);

    int getInt(int columnIndex);

    long getLong(int columnIndex);

    String getString(int columnIndex);

    boolean moveToNext();
}
