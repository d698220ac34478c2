/*
 * Runs CMSInitManager init with the Application on a ThreadManager thread. On a first launch the
 * start is delayed 100 ms through the dispatcher handler; otherwise it is queued at once.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.uc.util.base.thread.ThreadManager;
import com.uc.util.base.thread.ThreadPoolManager;
import com.alrivik.cms.CMSInitManager;
import com.alrivik.util.AppBootstrap;

import runtime.AppRuntimeState;

public class InitCmsTask extends StartUpTask {
    public InitCmsTask(int id) {
        super(id, "");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        if (AppRuntimeState.isFirstLaunch()) {
            // The delayed post only schedules the work; the init itself still runs on the
            // ThreadManager thread.
            ThreadPoolManager.getDispatcherHandler().postDelayed(() -> ThreadManager.execute(() ->
                    CMSInitManager.getInstance().init(AppBootstrap.getApplication())), 100);
        } else {
            ThreadManager.execute(() -> CMSInitManager.getInstance().init(AppBootstrap.getApplication()));
        }
        return null;
    }
}
