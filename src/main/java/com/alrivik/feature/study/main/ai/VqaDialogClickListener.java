/*
 * Forwards exit-dialog button clicks to VQAMultiTakePicProcess.onExitDialogClick, passing the
 * process and the showDialog flag fixed at construction.
 */
package com.alrivik.feature.study.main.ai;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class VqaDialogClickListener implements DialogClickListener {
    public final boolean showDialog;
    public final VQAMultiTakePicProcess process;

    public VqaDialogClickListener(VQAMultiTakePicProcess vQAMultiTakePicProcess, boolean showDialog) {
        this.process = vQAMultiTakePicProcess;
        this.showDialog = showDialog;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public final boolean onDialogClick(ProDialog4 proDialog4, int buttonId, Object data) {
        VQAMultiTakePicProcess.onExitDialogClick(this.process, this.showDialog, proDialog4, buttonId, data);
        // Returns false for every button, whatever onExitDialogClick did.
        return false;
    }
}
