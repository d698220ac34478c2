/*
 * Idle-time task that does not set up camera screenshot listening itself; it dispatches
 * INIT_CAMERA_SCREENSHOT through EventDispatcher for that.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.IdleTask;

import message.EventDispatcher;
import message.MessageIds;

/**
 * 初始化相机截屏监听任务
 */
public class InitCameraScreenShotTask extends IdleTask {
    public InitCameraScreenShotTask(int id) {
        super(id, "InitCameraScreenShotTask");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        EventDispatcher.getInstance().dispatch(MessageIds.INIT_CAMERA_SCREENSHOT);
        return null;
    }
}
