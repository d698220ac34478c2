/*
 * Initializes the CD params service synchronously, then posts to ThreadManager queue 1 the
 * registration of the JavascriptInjection singleton with UsClient under "js_inject".
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.business.us.usitem.UsClient;
import com.alrivik.feature.webwindow.injection.JavascriptInjection;
import com.ucweb.common.util.thread.ThreadManager;

public class InitCDParamsTask extends StartUpTask {
    public InitCDParamsTask(int id) {
        super(id, "CDParams");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        // cd config
        CDParamsService.getInstance().init();

        // init js injection
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                JavascriptInjection injection = JavascriptInjection.getInstance();
                UsClient.getInstance().register("js_inject", injection);
            }
        });
        return null;
    }
}
