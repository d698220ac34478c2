package com.alrivik.ui.dialogwindow;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

/**
 * A transparent window that hosts one dialog layer and is its visibility callback, so the layer's dismissal
 * (DIALOG_LAYER_DISMISSED, sent with this window) can be traced back to the window that showed it.
 */
public class DialogWindow extends AbsWindow implements BaseDialogLayer.VisibleCallback {
    private final BaseDialogLayer dialogLayer;

    public DialogWindow(Context context, BaseDialogLayer dialogLayer) {
        super(context);
        setTransparent(true);
        this.dialogLayer = dialogLayer;
        if (dialogLayer != null) {
            dialogLayer.setVisbileCallback(this);
        }
    }

    public BaseDialogLayer getDialogLayer() {
        return dialogLayer;
    }
}
