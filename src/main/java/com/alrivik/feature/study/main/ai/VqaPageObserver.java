/*
 * Opens the process's exit dialog on every change, whatever ActionParams2 value arrives, including
 * null.
 */
package com.alrivik.feature.study.main.ai;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.ActionContract;

public final class VqaPageObserver implements Observer {
    public final VQAMultiTakePicProcess process;

    public VqaPageObserver(VQAMultiTakePicProcess vQAMultiTakePicProcess) {
        this.process = vQAMultiTakePicProcess;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        ActionContract.ActionParams2 actionParams2 = (ActionContract.ActionParams2) obj;
        this.process.showExitDialog();
    }
}
