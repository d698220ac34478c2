/*
 * Shares one factory through a holder class and resolves its UtActionDao on the first getDao call:
 * the AppWorkerService environment is used if the service is found and gives a non-null result,
 * otherwise a DefaultValsaRioDaoImpl built from PLWInstanceFactory's context and handler.
 */
package valsario;

import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.application.pelvedor.collect.db.DefaultValsaRioDaoImpl;
import com.uc.base.module.service.ServiceLocator;

import dao.UtActionDao;

/**
 * @Description: UtAction数据操作类管理器，第一优先级获取appworker本体模块提供的，第二优先级获取系统自带的。
 */
public class ValsaRioDaoFactory {
    private UtActionDao dao;

    private ValsaRioDaoFactory() {
        // 防止外部创建
    }

    private static class InstanceHolder {
        static ValsaRioDaoFactory instance = new ValsaRioDaoFactory();
    }

    public static ValsaRioDaoFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Once dao is set, later calls return it without another lookup; a null from getEnvironment
     * falls through to the default implementation.
     */
    public UtActionDao getDao() {
        if (dao == null) {
            if (ServiceLocator.get3(AppWorkerService.class) != null) {
                dao = ServiceLocator.get3(AppWorkerService.class).getEnvironment();
            }
            if (dao == null) {
                dao = new DefaultValsaRioDaoImpl(PLWInstanceFactory.getInstance().getContext(), PLWInstanceFactory.getInstance().getHandler());
            }
        }
        return dao;
    }
}
