/*
 * Dialog click adapter that hands every click, with its dialog, button id and user data, to the
 * static MultiTakePicController.onExitDialogClicked together with the controller and
 * allowMultiMode flag it was built with, and always returns false.
 */
package com.alrivik.feature.study.edit.task.main;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class ProcessDialogClickListener implements DialogClickListener {
    public final MultiTakePicController process;
    public final boolean allowMultiMode;

    public ProcessDialogClickListener(MultiTakePicController multiTakePicController, boolean allowMultiMode) {
        this.process = multiTakePicController;
        this.allowMultiMode = allowMultiMode;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int buttonId, Object userData) {
        MultiTakePicController.onExitDialogClicked(this.process, this.allowMultiMode, proDialog4, buttonId, userData);
        return false;
    }
}
