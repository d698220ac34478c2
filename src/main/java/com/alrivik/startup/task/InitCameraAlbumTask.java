/*
 * Preloads image picker data once at startup, only when "cms_enable_preload_image_pick" is true;
 * its default of false leaves preloading off.
 */
package com.alrivik.startup.task;

import app.cms.PelreTo;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.study.imagepicker.ImagePickDataManager;

public class InitCameraAlbumTask extends StartUpTask {
    public InitCameraAlbumTask(int id) {
        super(id, "InitCameraAlbum");
    }

    @Override
    public Void execute() {
        if (PelreTo.getBoolean("cms_enable_preload_image_pick", false)) {
            ImagePickDataManager.getInstance().startLoadOnce();
        }
        return null;
    }
}
