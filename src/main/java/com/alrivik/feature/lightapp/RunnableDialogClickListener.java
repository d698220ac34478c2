/*
 * Adapts a Runnable to DialogClickListener, running it only when the clicked slot is
 * ProDialog4.secondSlotId; other slots do nothing, and every click returns false.
 */
package com.alrivik.feature.lightapp;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

class RunnableDialogClickListener implements DialogClickListener {
    final Runnable action;

    RunnableDialogClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public boolean onDialogClick(ProDialog4 dlg, int slotId, Object data) {
        if (slotId == ProDialog4.secondSlotId) {
            action.run();
        }
        return false;
    }
}
