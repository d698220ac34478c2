/*
 * Passes each button click to CopyToPdfHandler.onFailDialogClick, along with the handler and the
 * file name given at construction.
 */
package com.alrivik.feature.webwindow.evmeza.copytopdf;

import com.alrivik.ui.dialoglayer.BaseDialogLayer;

public final class CopyToPdfStringDialogListener implements BaseDialogLayer.ButtonClickListener {
    public final CopyToPdfHandler handler;
    public final String fileName;

    public CopyToPdfStringDialogListener(CopyToPdfHandler copyToPdfHandler, String str) {
        this.handler = copyToPdfHandler;
        this.fileName = str;
    }

    @Override
    public final boolean onButtonClick(BaseDialogLayer dialogLayer, int button) {
        CopyToPdfHandler.onFailDialogClick(this.handler, this.fileName, dialogLayer, button);
        // Returns false, the same as the loading-dialog listener.
        return false;
    }
}
