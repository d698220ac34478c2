package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

import account.AccountInfo;

/**
 * Receives the reloaded account info and refreshes the personal page with it: avatar, nickname and
 * signature, as the presenter does when the page is bound.
 */
public final class AccountInfoCallback implements ValueCallback<AccountInfo> {
    final AccountSettingsPresenter<?> presenter;

    public AccountInfoCallback(AccountSettingsPresenter<?> presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceiveValue(AccountInfo accountInfo) {
        presenter.updateAvatar(accountInfo);
        presenter.updateNickName(accountInfo);
        presenter.updateSignature(accountInfo);
    }
}
