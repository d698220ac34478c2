/*
 * Startup task that starts an asynchronous load of the web video info store and returns without
 * waiting for it to finish.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;

import webvideo.cache.WebVideoInfoDao;

public class InitWebVideoInfoTask extends StartUpTask {
    public InitWebVideoInfoTask(int priority) {
        super(priority, "InitWebVideoInfoTask");
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        WebVideoInfoDao.getInstance().loadAsync();
        return null;
    }
}
