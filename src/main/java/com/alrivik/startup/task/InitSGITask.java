/*
 * Hooks a startup event to StartupTheater for the FREEDOM stage and NEW_SEARCH character. When
 * that callback runs, it posts a dispatch of MSG_SGI_START_UP with arguments 0, 0 and "startUp" to
 * thread 2 after 5000 ms.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.startup.opt.StartupCharacter;
import com.alrivik.startup.opt.StartupStage;
import com.ucweb.common.util.thread.ThreadManager;

import app.startup2.StartupTheater;

import message.EventDispatcher;

import message.MessageIds;

public class InitSGITask extends StartUpTask {

    public static final String TASK_NAME = "SGI";

    public InitSGITask(int priority) {
        super(priority, TASK_NAME);
    }

    @Override
    public Void execute() {
        Log.e("zfw", getClass().getName());
        // execute returns at once; nothing is dispatched until the stage callback fires and the
        // further 5-second delay has passed.
        StartupTheater.instance.runAtStage(
                () ->
                        ThreadManager.postDelayed(
                                2,
                                () ->
                                        EventDispatcher.getInstance()
                                                .dispatch(MessageIds.MSG_SGI_START_UP, 0, 0, "startUp"),
                                5000
                        ),

                StartupStage.FREEDOM, StartupCharacter.NEW_SEARCH, 1);
        return null;
    }


}
