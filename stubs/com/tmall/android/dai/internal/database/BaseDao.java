// Stand-in for the maker's on-device data SDK (not taken from any registry): a table's access object; subclasses say
// which database and table and how a row is read.
package com.tmall.android.dai.internal.database;

import android.database.Cursor;

public abstract class BaseDao {
    public abstract BaseDatabase getDatabase();

    protected abstract String getTableName();

    protected abstract DataObject readRow(Cursor cursor);
}
