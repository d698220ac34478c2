// Stand-in for DBFlow's SQLiteType (DBFlow is JitPack-hosted, not served by the registry): SQLite column affinities.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    INTEGER,
    REAL,
    TEXT,
    BLOB
}
