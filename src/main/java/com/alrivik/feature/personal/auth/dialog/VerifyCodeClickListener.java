/*
 * Forwards every bind-prompt click, with the stored tag, to
 * VerifyCodeAuthDialog.handleAuthBindDialogClick, and always returns false.
 */
package com.alrivik.feature.personal.auth.dialog;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class VerifyCodeClickListener
implements DialogClickListener {
    public final VerifyCodeAuthDialog dialog;
    /**
     * VerifyCodeAuthDialog$5 passes the security token here, so the tag is the token the click
     * handler binds with.
     */
    public final String tag;

    public VerifyCodeClickListener(VerifyCodeAuthDialog verifyCodeAuthDialog, String tag) {
        this.dialog = verifyCodeAuthDialog;
        this.tag = tag;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog, int which, Object object) {
        VerifyCodeAuthDialog.handleAuthBindDialogClick(this.dialog, this.tag, proDialog, which, object);
        return false;
    }
}
