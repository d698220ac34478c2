/*
 * Click handler for a confirm dialog. When the yes button is pressed, it starts a third-party
 * login with the ZHIFUBAO account type, using the presenter's view activity as the host.
 */
package com.alrivik.feature.personal.mianpage;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class AlipayLoginDialogListener implements DialogClickListener {
    public final AccountSettingsPresenter presenter;

    public AlipayLoginDialogListener(AccountSettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int which, Object obj) {
        AccountSettingsPresenter presenter = this.presenter;
        // Buttons other than yes start nothing.
        if (which == ProDialog4.ID_BUTTON_YES) {
            LoginDialogHelper.loginWithThirdParty(presenter.view.getActivity(), ThirdPartyAccountEnum.ZHIFUBAO);
        }
        return false;
    }
}
