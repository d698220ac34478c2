/*
 * Click listener for the exit dialog: the yes button closes the handler's window through
 * dismissWindow(false), and every other button does nothing here.
 */
package com.alrivik.feature.study.edit.antitheftwm;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class AntiTheftDialogListener implements DialogClickListener {
    public final AntiTheftWindowHandler handler;

    public AntiTheftDialogListener(AntiTheftWindowHandler handler) {
        this.handler = handler;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int id, Object topButton) {
        AntiTheftWindowHandler handler = this.handler;
        if (id == ProDialog4.ID_BUTTON_YES) {
            handler.dismissWindow(false);
        }
        return false;
    }
}
