/*
 * Reacts to a Boolean toggle. It always schedules a ProcessToggleRunnable on ThreadManager's
 * executor, and when the value is non-null and the process's multi-take listener is a
 * BaseImageTaskManager, it also sets paused to that value.
 */
package com.alrivik.feature.study.main.ai;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.task.main.BaseImageTaskManager;
import com.ucweb.common.util.thread.ThreadManager;

class VqaSelectionObserver implements Observer<Boolean> {
    final VQAMultiTakePicProcess process;

    VqaSelectionObserver(VQAMultiTakePicProcess vQAMultiTakePicProcess) {
        this.process = vQAMultiTakePicProcess;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(final Boolean bool) {
        // Runs before the null check, so a null value still schedules the runnable.
        ThreadManager.getExecutor().execute(new ProcessToggleRunnable(this, bool));
        // The instanceof check also fails when the listener is null, so nothing is paused or
        // resumed in that case.
        if (bool == null || !(VQAMultiTakePicProcess.getMultiTakeListener(this.process) instanceof BaseImageTaskManager)) {
            return;
        }
        ((BaseImageTaskManager) VQAMultiTakePicProcess.getMultiTakeListener(this.process)).setPaused(bool.booleanValue());
    }
}
