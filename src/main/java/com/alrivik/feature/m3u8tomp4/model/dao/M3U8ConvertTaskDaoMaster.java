/*
 * Opens the conversion-task schema. The master registers the DAO class and hands out sessions,
 * while the open helpers create the table on first open and, in DevOpenHelper, rebuild it on
 * upgrade.
 */
package com.alrivik.feature.m3u8tomp4.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class M3U8ConvertTaskDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and SQLiteOpenHelper; raising it triggers onUpgrade on the next
     * open.
     */
    public static final int SCHEMA_VERSION = 1;

    public M3U8ConvertTaskDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(M3U8ConvertTaskDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Sessions from this overload use a session-wide identity scope, so repeated loads of the
        // same row within one session return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Open helper that drops and recreates the table on upgrade, discarding existing data.
     */
    public static class DevOpenHelper extends DaoOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops and recreates the table with no migration, so every stored task is lost
            // whenever the version goes up.
            M3U8ConvertTaskDao.dropTable(db, true);
            M3U8ConvertTaskDao.createTable(db, false);
        }
    }

    public abstract static class DaoOpenHelper extends SQLiteOpenHelper {
        public DaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            M3U8ConvertTaskDao.createTable(db, false);
        }
    }
}
