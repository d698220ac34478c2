package dao;

import com.uc.application.pelvedor.collect.db.DefaultValsaRioDaoImpl;

import app.context2.AppContextHolder;

/**
 * Holds the one user-action event store; the SQLite-backed one is made on first use unless
 * another was set.
 */
public final class UtActionDaoFactory {
    private static final UtActionDaoFactory INSTANCE = new UtActionDaoFactory();

    private UtActionDao dao;

    public static UtActionDaoFactory getInstance() {
        return INSTANCE;
    }

    public synchronized UtActionDao getDao() {
        if (dao == null) {
            dao = new DefaultValsaRioDaoImpl(AppContextHolder.getApplicationContext(), null);
        }
        return dao;
    }

    public synchronized void setDao(UtActionDao dao) {
        this.dao = dao;
    }
}
