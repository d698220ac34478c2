/*
 * Initializes compass parameters on a ThreadManager background thread when
 * "cms_compass_init_on_other_thpool_enable" is true, its default, and synchronously on this task's
 * thread when it is false.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.compass.CompassController;
import com.ucweb.common.util.thread.ThreadManager;

import app.prefs2.PrefsUtil;

public class InitCompassTask extends StartUpTask {
    public InitCompassTask(int id) {
        super(id, "WebCompass");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        boolean b = PrefsUtil.getBoolean("cms_compass_init_on_other_thpool_enable", true);
        if (b) {
            ThreadManager.execute(() -> CompassController.getInstance().initCompassPars());
        } else {
            CompassController.getInstance().initCompassPars();
        }
        return null;
    }
}
