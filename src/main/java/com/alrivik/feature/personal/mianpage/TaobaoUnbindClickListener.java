package com.alrivik.feature.personal.mianpage;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

/**
 * The confirm button of the Taobao unbind dialog (AccountSettingsPresenter.bindThirdParty) unbinds
 * the Taobao account; cancel only closes the dialog.
 */
public final class TaobaoUnbindClickListener implements DialogClickListener {
    public final AccountSettingsPresenter presenter;

    public TaobaoUnbindClickListener(AccountSettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int which, Object obj) {
        if (which == ProDialog4.ID_BUTTON_YES) {
            LoginDialogHelper.unbindAccount(presenter.view.getActivity(), ThirdPartyAccountEnum.TAOBAO);
        }
        return false;
    }
}
