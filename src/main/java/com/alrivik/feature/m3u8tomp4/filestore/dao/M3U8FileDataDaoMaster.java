/*
 * Sets up the greenDAO master for the M3U8 file database at schema version 1, registers its one
 * DAO and opens sessions built from its shared configuration. The nested helpers create the table
 * on first open. The development helper handles any version change by dropping and recreating the
 * table, which deletes every stored row.
 */
package com.alrivik.feature.m3u8tomp4.filestore.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class M3U8FileDataDaoMaster extends AbstractDaoMaster {
    public M3U8FileDataDaoMaster(SQLiteDatabase db) {
        // The schema version 1 here matches the version that OpenHelper passes to
        // SQLiteOpenHelper.
        super(db, 1);
        registerDaoClass(M3U8FileDataDao.class);
    }

    @Override // de.greenrobot.dao.AbstractDaoMaster
    public M3U8FileDataSession newSession() {
        // The no-argument form uses a Session identity scope.
        return new M3U8FileDataSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory);
        }

        @Override // android.database.sqlite.SQLiteOpenHelper
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            M3U8FileDataDao.dropTable(db, true);
            M3U8FileDataDao.createTable(db, false);
        }
    }

    /**
     * Left abstract without onUpgrade, so each subclass must supply its own upgrade step.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory) {
            super(context, name, cursorFactory, 1);
        }

        @Override // android.database.sqlite.SQLiteOpenHelper
        public void onCreate(SQLiteDatabase db) {
            M3U8FileDataDao.createTable(db, false);
        }
    }

    @Override // de.greenrobot.dao.AbstractDaoMaster
    public AbstractDaoSession newSession(IdentityScopeType identityScopeType) {
        return new M3U8FileDataSession(this.db, identityScopeType, this.daoConfigMap);
    }
}
