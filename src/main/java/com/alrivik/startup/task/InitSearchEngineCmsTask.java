/*
 * Loads search-engine configuration through SearchEngineManager.loadCms. It extends IdleTask
 * rather than StartUpTask, so its scheduling follows that base class.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.IdleTask;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;

public class InitSearchEngineCmsTask extends IdleTask {


    public InitSearchEngineCmsTask(int priority) {
        super(priority, "SearchEngineCms");
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        SearchEngineManager.INSTANCE.loadCms();
        return  null;
    }
}
