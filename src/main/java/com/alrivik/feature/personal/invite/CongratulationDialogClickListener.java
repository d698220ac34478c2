/*
 * Adapts the dialog click interface to CongratulationDialog.handleDialogClick, passing along the
 * bound dialog, slot id and user data. It returns true for every click and ignores the handler's
 * result.
 */
package com.alrivik.feature.personal.invite;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class CongratulationDialogClickListener implements DialogClickListener {

    public final CongratulationDialog dialog;

    public CongratulationDialogClickListener(CongratulationDialog congratulationDialog) {
        dialog = congratulationDialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int slotId, Object userData) {
        CongratulationDialog.handleDialogClick(dialog, proDialog4, slotId, userData);
        return true;
    }
}
