/*
 * Receives an AccountInfo and pushes it into the settings window by calling the presenter's
 * avatar, nickname and phone updates in that order, passing a null value on unchanged to each.
 */
package com.alrivik.feature.aistudio.setting;

import android.webkit.ValueCallback;

import account.AccountInfo;

public final class AccountInfoCallback implements ValueCallback<AccountInfo> {
    public final PersonalSettingPresenter presenter;

    public AccountInfoCallback(PersonalSettingPresenter personalSettingPresenter) {
        this.presenter = personalSettingPresenter;
    }

    @Override
    public final void onReceiveValue(AccountInfo accountInfo) {
        this.presenter.updateAvatar(accountInfo);
        this.presenter.updateNickname(accountInfo);
        this.presenter.updatePhone(accountInfo);
    }
}
