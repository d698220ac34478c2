package com.alrivik.feature.study.main.restoration;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

/**
 * Click listener of the result window's exit dialog: only the confirm button runs the given
 * action (popping the window); other buttons do nothing here. Returns false so the dialog's
 * default handling still runs.
 */
public final class WindowDialogListener implements DialogClickListener {

    public final Runnable action;

    public WindowDialogListener(Runnable action) {
        this.action = action;
    }

    @Override
    public boolean onDialogClick(ProDialog4 dialog, int id, Object data) {
        if (id == ProDialog4.ID_CONFIRM && action != null) {
            action.run();
        }
        return false;
    }
}
