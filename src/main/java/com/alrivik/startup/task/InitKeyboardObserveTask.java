/*
 * Startup task that registers the keyboard listener on the KeyboardObserver singleton, without
 * logging its class name as most tasks here do.
 */
package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.study.main.util.KeyboardObserver;

public class InitKeyboardObserveTask extends StartUpTask {

    public InitKeyboardObserveTask(int id) {
        super(id, "InitKeyboardObserve");
    }

    @Override
    public Void execute() {
        KeyboardObserver.getInstance().addKeyboardListener();
        return null;
    }
}
