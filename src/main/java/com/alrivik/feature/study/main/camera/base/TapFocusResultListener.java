package com.alrivik.feature.study.main.camera.base;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Runs when a tap-to-focus request completes, whatever its result: the controller's tap-focus
 * state is set to END on the main thread.
 */
final class TapFocusResultListener implements Runnable {
    final StudyCameraController controller;

    TapFocusResultListener(StudyCameraController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ThreadManager.post(2, new FocusEndTask(this));
    }
}
