/*
 * Initializes the AssetImageLoader cache at startup; any Throwable from that call is caught and
 * dropped, so the task returns normally.
 */
package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;

import app.asset2.AssetImageLoader;

public class InitDisLruCleanUpTask extends StartUpTask {
    public InitDisLruCleanUpTask(int id) {
        super(id, "InitCameraAlbum");
    }

    @Override
    public Void execute() {
        try {
            AssetImageLoader.getInstance().initCache();
        } catch (Throwable e) {
        }
        return null;
    }
}
