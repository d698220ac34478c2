/*
 * Builds a greenDAO session that owns one M3U8FileDataDao configured with the session's identity
 * scope.
 */
package com.alrivik.feature.m3u8tomp4.filestore.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class M3U8FileDataSession extends AbstractDaoSession {
    private final M3U8FileDataDao fileDataDao;

    public M3U8FileDataSession(SQLiteDatabase db, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map) {
        super(db);
        // The config is cloned so the identity scope set here stays with this session and leaves
        // the master's shared map unchanged. The map must already hold this DAO's config, which
        // the master registers in its constructor.
        DaoConfig config = map.get(M3U8FileDataDao.class).clone();
        config.initIdentityScope(identityScopeType);
        M3U8FileDataDao m3U8FileDataDao = new M3U8FileDataDao(config, this);
        this.fileDataDao = m3U8FileDataDao;
        // Registering lets the session's generic entity methods route M3U8FileData to this DAO.
        registerDao(M3U8FileData.class, m3U8FileDataDao);
    }

    public M3U8FileDataDao getFileDataDao() {
        return this.fileDataDao;
    }
}
