package com.alrivik.main;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

/**
 * Buttons of the dev-build "utdid changed" alert: both only acknowledge it, so the click is left to the dialog's
 * default handling (it closes).
 */
public final class UtdidAlertClickListener implements DialogClickListener {

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int buttonId, Object data) {
        return false;
    }
}
