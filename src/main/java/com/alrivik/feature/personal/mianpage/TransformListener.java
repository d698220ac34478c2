/*
 * Callback that takes an AccountInfo result and refreshes the avatar, nickname and signature on
 * the bound PersonalSettingPresenter, in that order.
 */
package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

import account.AccountInfo;

public final class TransformListener implements ValueCallback {
    public final PersonalSettingPresenter presenter;

    public TransformListener(PersonalSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // A value that is not an AccountInfo fails the cast with ClassCastException, while null
        // passes the cast and reaches all three presenter methods.
        AccountInfo accountInfo = (AccountInfo) obj;
        PersonalSettingPresenter presenter = this.presenter;
        presenter.updateAvatar(accountInfo);
        presenter.updateNickName(accountInfo);
        presenter.updateSignature(accountInfo);
    }
}
