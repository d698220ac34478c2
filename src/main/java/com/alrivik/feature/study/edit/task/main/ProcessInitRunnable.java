/*
 * Runnable that, when run, posts a task through ThreadManager with thread type 2 which removes the
 * loading view of the controller it was built with.
 */
package com.alrivik.feature.study.edit.task.main;

import com.ucweb.common.util.thread.ThreadManager;

public final class ProcessInitRunnable implements Runnable {
    public final MultiTakePicController process;

    public ProcessInitRunnable(MultiTakePicController multiTakePicController) {
        this.process = multiTakePicController;
    }

    @Override
    public final void run() {
        MultiTakePicController process = this.process;
        // getClass on a null reference throws NullPointerException, so a null controller fails
        // here on the calling thread instead of inside the posted task.
        process.getClass();
        ThreadManager.post(2, () -> {
            MultiTakePicController.removeLoadingView(process);
        });
    }
}
