/*
 * Calls ScenePermissionManager.migrateOldUserScenes each time this task executes, registered under
 * the name ScenePermissionHelper, and returns null.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;

import scene.permission.ScenePermissionManager;

public class InitScenePermissionHelper extends StartUpTask {


    public InitScenePermissionHelper(int priority) {
        super(priority, "ScenePermissionHelper");
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        ScenePermissionManager.migrateOldUserScenes();
        return null;
    }
}
