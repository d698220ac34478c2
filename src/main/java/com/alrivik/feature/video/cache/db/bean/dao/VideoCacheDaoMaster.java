/*
 * Defines the greenDAO master for the video cache database. It registers the DAOs for
 * VideoCacheTask and M3u8TsSubTask and hands out sessions built from their shared configs. The
 * nested open helpers create both tables on a fresh database. On upgrade they add the
 * VIDEO_CACHE_TASK columns introduced by each schema version. SQLiteOpenHelper compares
 * SCHEMA_VERSION with the stored version to choose between onCreate and onUpgrade.
 */
package com.alrivik.feature.video.cache.db.bean.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class VideoCacheDaoMaster extends AbstractDaoMaster {
    /**
     * Raising this triggers onUpgrade on existing installs. Each bump needs a matching oldVersion
     * block below, or upgraded databases will lack the new columns that fresh installs get from
     * createTable.
     */
    public static final int SCHEMA_VERSION = 6;

    public static abstract class VideoCacheOpenHelper extends SQLiteOpenHelper {
        public VideoCacheOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The false argument is greenDAO's ifNotExists flag, so a plain CREATE TABLE runs.
            // onCreate only runs on a database with no stored version.
            VideoCacheTaskDao.createTable(db, false);
            M3u8TsSubTaskDao.createTable(db, false);
        }
    }

    public static class UpgradingOpenHelper extends VideoCacheOpenHelper {
        public UpgradingOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The blocks are cumulative rather than else-if. An install at version 2 runs the 3,
            // 4, 5 and 6 steps in order and ends with every column, while oldVersion 4 runs only
            // the COOKIE and REFERER steps.
            if (oldVersion < 3) {
                db.execSQL("alter table VIDEO_CACHE_TASK add P2P_URL TEXT ");
                db.execSQL("alter table VIDEO_CACHE_TASK add P2P_HASH TEXT ");
                db.execSQL("alter table VIDEO_CACHE_TASK add P2P_DOWNLOAD_DIR TEXT ");
                db.execSQL("alter table VIDEO_CACHE_TASK add EXT TEXT ");
                db.execSQL("alter table VIDEO_CACHE_TASK add PROGRESS INTEGER ");
            }
            if (oldVersion < 4) {
                db.execSQL("alter table VIDEO_CACHE_TASK add CLOUD_FAST_SAVE INTEGER ");
                db.execSQL("alter table VIDEO_CACHE_TASK add CLOUD_DOWNLOAD_URL TEXT ");
                db.execSQL("alter table VIDEO_CACHE_TASK add CLOUD_UID TEXT ");
                db.execSQL("alter table VIDEO_CACHE_TASK add CLOUD_FID TEXT ");
                db.execSQL("alter table VIDEO_CACHE_TASK add PID INTEGER ");
            }
            if (oldVersion < 5) {
                db.execSQL("alter table VIDEO_CACHE_TASK add COOKIE TEXT ");
            }
            if (oldVersion < 6) {
                db.execSQL("alter table VIDEO_CACHE_TASK add REFERER TEXT ");
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Registration builds one DaoConfig per DAO class in daoConfigMap. Sessions clone those
     * configs, so both DAOs must be registered here before newSession is called.
     */
    public VideoCacheDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(VideoCacheTaskDao.class);
        registerDaoClass(M3u8TsSubTaskDao.class);
    }

    @Override
    public VideoCacheDaoSession newSession() {
        // Default sessions use session-scoped identity, so loading the same row twice in one
        // session yields the same entity object.
        return new VideoCacheDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return new VideoCacheDaoSession(db, type, daoConfigMap);
    }
}
