/*
 * Forwards every click on a bind dialog, together with a stored tag, to
 * MobileAuthDialog.onBindDialogClick.
 */
package com.alrivik.feature.personal.auth.dialog;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class MobileAuthClickListener
implements DialogClickListener {
    public final MobileAuthDialog dialog;
    public final String tag;

    public MobileAuthClickListener(MobileAuthDialog mobileAuthDialog, String tag) {
        this.dialog = mobileAuthDialog;
        this.tag = tag;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog, int which, Object object) {
        MobileAuthDialog.onBindDialogClick(this.dialog, this.tag, proDialog, which, object);
        // Always returns false, whatever onBindDialogClick did.
        return false;
    }
}
