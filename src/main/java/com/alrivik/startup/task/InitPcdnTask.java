/*
 * Startup task that branches on PcdnManager2's enabled flag. If enabled, it starts the service at
 * once. Otherwise it only posts a loadLibrary call with thread type 1 to run 3000 ms later, so
 * nothing is started in that branch and the task itself returns immediately.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.base.pcdn.PcdnManager2;
import com.ucweb.common.util.thread.ThreadManager;

public class InitPcdnTask extends StartUpTask {

    private static final String TAG = "InitPcdnTask";

    public InitPcdnTask(int type) {
        super(type, "InitPcdn");
    }

    @Override
    public Void execute() {
        Log.e("TaskTrace", this.getClass().getName());

        if (PcdnManager2.getInstance().isEnabled()) {
            PcdnManager2.getInstance().startPcdn();
        } else {
            ThreadManager.postDelayed(1, new Runnable() {
                @Override
                public void run() {
                    PcdnManager2.getInstance().loadLibrary();
                }
            }, 3000);
        }
        return null;
    }
}
