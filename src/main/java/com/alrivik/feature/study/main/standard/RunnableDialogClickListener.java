/*
 * Adapts a Runnable to the dialog click interface, running it only when the confirm button is
 * pressed.
 */
package com.alrivik.feature.study.main.standard;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class RunnableDialogClickListener implements DialogClickListener {
    public final Runnable runnable;

    public RunnableDialogClickListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int which, Object obj) {
        // Other buttons do nothing, and a null runnable is skipped.
        if (which == ProDialog4.BUTTON_CONFIRM) {
            Runnable runnable = this.runnable;
            if (runnable != null) {
                runnable.run();
            }
        }
        return false;
    }
}
