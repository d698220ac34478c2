// Stand-in for DBFlow's DatabaseWrapper (DBFlow is JitPack-hosted, not served by the registry): the database handed to
// transactions and queries.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;

public interface DatabaseWrapper {
    void execSQL(String query);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    int getVersion();

    Cursor rawQuery(String query, String[] selectionArgs);
}
