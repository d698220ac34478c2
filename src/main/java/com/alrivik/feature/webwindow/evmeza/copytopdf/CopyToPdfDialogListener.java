/*
 * Passes each button click on this dialog to CopyToPdfHandler.onLoadingDialogClick, together with
 * the handler given at construction.
 */
package com.alrivik.feature.webwindow.evmeza.copytopdf;

import com.alrivik.ui.dialoglayer.BaseDialogLayer;

public final class CopyToPdfDialogListener implements BaseDialogLayer.ButtonClickListener {
    public final CopyToPdfHandler handler;

    public CopyToPdfDialogListener(CopyToPdfHandler copyToPdfHandler) {
        this.handler = copyToPdfHandler;
    }

    @Override
    public final boolean onButtonClick(BaseDialogLayer dialogLayer, int button) {
        CopyToPdfHandler.onLoadingDialogClick(this.handler, dialogLayer, button);
        // Always returns false after forwarding, while the success-dialog listener returns true.
        return false;
    }
}
