// Stand-in for DBFlow's DatabaseDefinition (DBFlow is JitPack-hosted, not served by the registry): one opened
// database, kept in a SQLiteOpenHelper and handed out as a DatabaseWrapper; its transactions run on one queue
// thread. Tables are created by their ModelAdapter on first use.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.runtime.BaseTransactionManager;
import com.raizlabs.android.dbflow.runtime.ModelNotifier;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.DefaultTransactionQueue;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

public class DatabaseDefinition {
    private final DatabaseConfig config;
    private final SQLiteOpenHelper helper;
    private AndroidDatabase database;
    private BaseTransactionManager transactionManager;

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

    public String getDatabaseName() {
        return config.getDatabaseName();
    }

    public ModelNotifier getModelNotifier() {
        return config.modelNotifier();
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (database == null || database.getDatabase() != db) {
            database = new AndroidDatabase(db);
        }
        return database;
    }

    public synchronized BaseTransactionManager getTransactionManager() {
        if (transactionManager == null) {
            transactionManager = new BaseTransactionManager(new DefaultTransactionQueue("DBFlow Transaction Queue"), this) {
            };
        }
        return transactionManager;
    }

    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper database = getWritableDatabase();
        database.beginTransaction();
        try {
            transaction.execute(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized void close() {
        helper.close();
        database = null;
    }
}
