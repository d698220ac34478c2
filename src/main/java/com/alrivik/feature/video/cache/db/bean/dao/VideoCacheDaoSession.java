/*
 * Holds one DAO per video cache entity for a single greenDAO session. Each DAO is built from a
 * clone of the master's config with this session's identity scope and registered by entity class,
 * so entity-typed session calls reach the right DAO.
 */
package com.alrivik.feature.video.cache.db.bean.dao;

import android.database.sqlite.SQLiteDatabase;

import videotask.VideoCacheTask;
import videotask.M3u8TsSubTask;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class VideoCacheDaoSession extends AbstractDaoSession {

    private final VideoCacheTaskDao videoCacheTaskDao;
    private final M3u8TsSubTaskDao m3u8TsSubTaskDao;

    public VideoCacheDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives each session its own identity scope. The master must have registered the
        // DAO class, otherwise get returns null and clone throws.
        DaoConfig daoConfig = daoConfigMap.get(VideoCacheTaskDao.class).clone();
        daoConfig.initIdentityScope(type);
        DaoConfig daoConfig1 = daoConfigMap.get(M3u8TsSubTaskDao.class).clone();
        daoConfig1.initIdentityScope(type);

        videoCacheTaskDao = new VideoCacheTaskDao(daoConfig, this);
        m3u8TsSubTaskDao = new M3u8TsSubTaskDao(daoConfig1, this);

        // Keyed by entity class, so generic session calls such as insert or load on a
        // VideoCacheTask are routed to this DAO.
        registerDao(VideoCacheTask.class, videoCacheTaskDao);
        registerDao(M3u8TsSubTask.class, m3u8TsSubTaskDao);
    }

    public M3u8TsSubTaskDao getM3u8TsSubTaskDao() {
        return m3u8TsSubTaskDao;
    }

    public VideoCacheTaskDao getVideoCacheTaskDao() {
        return videoCacheTaskDao;
    }
}
