/*
 * Dialog dismiss listener tied to a VQAMultiTakePicProcess, and dismissing the dialog changes no
 * process state.
 */
package com.alrivik.feature.study.main.ai;

import android.content.DialogInterface;

public final class VqaDismissListener implements DialogInterface.OnDismissListener {
    public final VQAMultiTakePicProcess process;

    public VqaDismissListener(VQAMultiTakePicProcess vQAMultiTakePicProcess) {
        this.process = vQAMultiTakePicProcess;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        // Nothing to do when the dialog is dismissed.
    }
}
