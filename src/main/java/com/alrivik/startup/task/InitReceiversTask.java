package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.StartUpTask;

import receiver.ReceiverInitializer;

/**
 * Receiver初始化
 */
public class InitReceiversTask extends StartUpTask {

    public InitReceiversTask(int type) {
        super(type, "Receivers");
    }

    @Override
    public Void execute() {
        Log.e("TaskTrace", this.getClass().getName());
        new ReceiverInitializer().init();
        return null;
    }
}
