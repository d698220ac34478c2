/*
 * Adapts an exit-dialog click into the window's static onExitDialogClick, together with the stored
 * callback, the dialog, the command id and the payload.
 */
package com.alrivik.feature.selsara.detail;

import com.alrivik.ui.prodialog.ProDialog4;

import kotlin.jvm.functions.Function0;

public final class ExitDialogClickListener implements com.alrivik.ui.prodialog.DialogClickListener {
    public final Function0 callback;
    public final AssetDetailEditWindow window;

    public ExitDialogClickListener(Function0 function0, AssetDetailEditWindow assetDetailEditWindow) {
        this.callback = function0;
        this.window = assetDetailEditWindow;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public final boolean onDialogClick(ProDialog4 proDialog4, int cmd, Object obj) {
        AssetDetailEditWindow.onExitDialogClick(this.callback, this.window, proDialog4, cmd, obj);
        // Every click returns false, whatever the command.
        return false;
    }
}
