/*
 * Entry point for creating workers. Script-URL workers come from the IAppWorkerService module
 * service, while FaaS workers are configured through CompassWorkerAdapter on a background task.
 */
package com.uc.compass.worker;

import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.module.IAppWorkerService;
import com.uc.compass.service.ModuleServices;

import compass.worker.CompassWorkerAdapter;

/**
 * 小程序 worker 管理类
 */
public class AppWorkerManager {

    private static final class Holder {
        private static final AppWorkerManager instance = new AppWorkerManager();
    }

    public static AppWorkerManager getInstance() {
        return Holder.instance;
    }

    private AppWorkerManager() {
    }

    /**
     * 小程序添加worker
     *
     * @param scriptUrl url
     */
    public IAppWorkerService.IAppWorker createAppWorker(String scriptUrl) {
        // Returns null when no worker service is registered; otherwise the service decides what
        // worker is built. PelveDorService, for instance, returns a PelveDor named after the
        // script URL.
        IAppWorkerService appWorkerService = ModuleServices.get(IAppWorkerService.class);
        return appWorkerService == null ? null :
                appWorkerService.create(scriptUrl);
    }

    public void createFaaSWorker(final String functionName,final Object functionConfig) {
        // The config is handed over asynchronously via TaskRunner.postTask, so this method returns
        // before the worker is set up and reports no result.
        TaskRunner.postTask(new Runnable() {
            @Override public void run() {
                CompassWorkerAdapter.getInstance().handleConfig(functionName, functionConfig);
            }
        });
    }
}
