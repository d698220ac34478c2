package com.alrivik.business.channel;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

import account.AccountInfo;

/**
 * Receives the account profile fetched again after an avatar or nickname audit message; the account
 * service keeps the new profile, this only logs what came back.
 */
class AccountInfoRefreshCallback implements ValueCallback<AccountInfo> {

    final IMAccountChannelRmbListener listener;

    AccountInfoRefreshCallback(IMAccountChannelRmbListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceiveValue(AccountInfo accountInfo) {
        ULog.i("ChannelAccountRmbListener", "refreshAccountInfo done, hasInfo = " + (accountInfo != null));
    }
}
