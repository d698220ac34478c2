/*
 * Worker service built on the engine factory. Its constructor initializes the factory with the
 * application, create builds a PelveDor for each script URL, and postTask runs tasks on the global
 * thread.
 */
package com.uc.compass.worker;

import android.app.Application;

import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.module.IAppWorkerService;

/**
 * 小程序 worker ，使用pl worker实现
 */
public class PelveDorService implements IAppWorkerService {

    @Override
    public String getName() {
        return "CompassAppWorker";
    }

    public PelveDorService(Application app) {
        PLWInstanceFactory.getInstance().init(app);
    }

    @Override
    public void postTask(Runnable runnable) {
        // Runs inline when already on the global thread and posts there otherwise, so a task may
        // finish before postTask returns.
        if (TaskRunner.isRunningInGlobalThread()) {
            runnable.run();
        } else {
            TaskRunner.postGlobal(runnable);
        }
    }

    @Override
    public IAppWorker create(String scriptUrl) {
        // The script URL is used as the worker name as well.
        return new PelveDor(scriptUrl, scriptUrl);
    }
}
