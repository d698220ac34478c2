/*
 * Dialog click handler that runs its stored action only when the positive button is pressed; any
 * other button does nothing.
 */
package com.alrivik.feature.study.main.restoration;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class ConfirmClickListener implements DialogClickListener {

    public final Runnable action;

    public ConfirmClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int which, Object data) {
        if (which == ProDialog4.BUTTON_POSITIVE) {
            Runnable action = this.action;
            // A null action turns a positive press into a no-op.
            if (action != null) {
                action.run();
            }
        }
        // Returns false for every button, whether or not the action ran.
        return false;
    }
}
