/*
 * Passes each button click to CopyToPdfHandler.onSuccessDialogClick, along with the handler and
 * the timestamp this listener was built with.
 */
package com.alrivik.feature.webwindow.evmeza.copytopdf;

import com.alrivik.ui.dialoglayer.BaseDialogLayer;

public final class CopyToPdfLongDialogListener implements BaseDialogLayer.ButtonClickListener {
    public final CopyToPdfHandler handler;
    /**
     * Fixed at construction and passed unchanged on every click, so one listener always reports
     * the same value.
     */
    public final long timestamp;

    public CopyToPdfLongDialogListener(CopyToPdfHandler copyToPdfHandler, long timestamp) {
        this.handler = copyToPdfHandler;
        this.timestamp = timestamp;
    }

    @Override
    public final boolean onButtonClick(BaseDialogLayer dialogLayer, int button) {
        CopyToPdfHandler.onSuccessDialogClick(this.handler, this.timestamp, dialogLayer, button);
        return true;
    }
}
