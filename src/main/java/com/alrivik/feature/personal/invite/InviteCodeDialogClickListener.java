/*
 * Forwards each dialog click to InviteCodeDialog.handleClick with the bound dialog, slot id and
 * user data. It returns true so every click counts as handled.
 */
package com.alrivik.feature.personal.invite;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class InviteCodeDialogClickListener implements DialogClickListener {

    public final InviteCodeDialog dialog;

    public InviteCodeDialogClickListener(InviteCodeDialog inviteCodeDialog) {
        dialog = inviteCodeDialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int slotId, Object userData) {
        InviteCodeDialog.handleClick(dialog, proDialog4, slotId, userData);
        return true;
    }
}
