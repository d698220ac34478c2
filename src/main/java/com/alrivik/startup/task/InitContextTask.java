/*
 * Main-thread task that initializes the CMS core with the app context and the "release"
 * environment, placing StartUpBenchmark marks before and after the call to time it.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.MainThreadTask;
import com.uc.sdk.cms.core.CMSInitializer;
import com.alrivik.startup.StartUpBenchmark;

import app.context2.AppContextHolder;

public class InitContextTask extends MainThreadTask {
    public InitContextTask(int id) {
        super(id, "InitContext");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        StartUpBenchmark.mark("");
        StartUpBenchmark.mark("");
        CMSInitializer.init(AppContextHolder.getContext(), "", "release");
        StartUpBenchmark.mark("");
        return null;
    }
}
