/*
 * Forwards each exit-dialog click, with the dialog, the button index and the payload, to the
 * presenter's static onExitDialogClick, and returns false on every click.
 */
package com.alrivik.feature.study.edit.sign.edit;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class SignDialogClickListener implements DialogClickListener {
    public final SignEditWindowPresenter presenter;

    public SignDialogClickListener(SignEditWindowPresenter signEditWindowPresenter) {
        this.presenter = signEditWindowPresenter;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        SignEditWindowPresenter.onExitDialogClick(this.presenter, proDialog4, i, obj);
        return false;
    }
}
