/*
 * Runnable that reports a multi-shoot on or off statistic for the environment of the observer's
 * VQAMultiTakePicProcess, depending on the stored Boolean.
 */
package com.alrivik.feature.study.main.ai;

import com.alrivik.feature.study.edit.task.main.RaldeTecHelper;

public final class ProcessToggleRunnable implements Runnable {
    public final VqaSelectionObserver process;
    public final Boolean show;

    public ProcessToggleRunnable(VqaSelectionObserver process, Boolean show) {
        this.process = process;
        this.show = show;
    }

    @Override
    public final void run() {
        Boolean trueValue = Boolean.TRUE;
        VQAMultiTakePicProcess process = this.process.process;
        // This compares identity with Boolean.TRUE. Only that cached instance counts as on; null,
        // FALSE or a separately allocated true Boolean all report off.
        if (show == trueValue) {
            RaldeTecHelper.statMultiShootOn(VQAMultiTakePicProcess.getEnvironment(process));
        } else {
            RaldeTecHelper.statMultiShootOff(VQAMultiTakePicProcess.getEnvironment(process));
        }
    }
}
