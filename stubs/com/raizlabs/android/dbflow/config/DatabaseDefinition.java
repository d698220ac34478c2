// Stand-in for DBFlow's DatabaseDefinition (DBFlow is JitPack-hosted, not served by the registry): one opened
// database, kept in a SQLiteOpenHelper; the tables are created by the code that uses it.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseDefinition {
    private final DatabaseConfig config;
    private final SQLiteOpenHelper helper;

    public DatabaseDefinition(Context context, DatabaseConfig config) {
        this.config = config;
        this.helper = new SQLiteOpenHelper(context, config.getDatabaseName() + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public Class<?> getAssociatedDatabaseClassFile() {
        return config.databaseClass();
    }

    public String getDatabaseName() {
        return config.getDatabaseName();
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }
}
