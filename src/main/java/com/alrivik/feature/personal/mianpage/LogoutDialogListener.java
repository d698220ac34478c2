/*
 * Dialog click listener that forwards every click, with its dialog, button id and payload, to the
 * static AccountSettingsPresenter.handleAccountMenuClick for the bound presenter, so the button
 * logic lives in the presenter.
 */
package com.alrivik.feature.personal.mianpage;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class LogoutDialogListener implements DialogClickListener {
    public final AccountSettingsPresenter presenter;

    public LogoutDialogListener(AccountSettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        AccountSettingsPresenter.handleAccountMenuClick(presenter, proDialog4, i, obj);
        return false;
    }
}
