/*
 * Creates the session-level DAO for conversion tasks from the master's shared configuration. It
 * then registers that DAO so the session can route ConvertTask entities to it.
 */
package com.alrivik.feature.m3u8tomp4.model.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final M3U8ConvertTaskDao convertTaskDao;


    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Clones the shared config so this session's identity scope stays separate from other
        // sessions built from the same map.
        DaoConfig convertTaskDaoConfig = daoConfigMap.get(M3U8ConvertTaskDao.class).clone();
        convertTaskDaoConfig.initIdentityScope(type);

        convertTaskDao = new M3U8ConvertTaskDao(convertTaskDaoConfig, this);

        registerDao(ConvertTask.class, convertTaskDao);
    }

    public M3U8ConvertTaskDao getConvertTaskDao() {
        return convertTaskDao;
    }
}
