/*
 * Startup task, named by its TAG, that reports recovery initialisation to CameraRecoverStat before
 * sending the home-page recover message.
 */
package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.study.main.recover.CameraRecoverStat;

import message.EventDispatcher;
import message.MessageIds;

public class InitHomePageRecoverTask extends StartUpTask {
    private static final String TAG = "InitCameraRecover";

    public InitHomePageRecoverTask(int id) {
        super(id, TAG);
    }

    @Override
    public Void execute() {
        CameraRecoverStat.reportRecoveryInit();
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_HOME_PAGE_RECOVER);

        return null;
    }
}
