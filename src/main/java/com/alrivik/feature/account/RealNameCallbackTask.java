package com.alrivik.feature.account;

import android.webkit.ValueCallback;

import account.AccountInfo;

/**
 * Asks the account server for the current user's info and hands the account's login type (e.g.
 * "qq" or "wechat") to the callback; null when the info has none. Nothing is delivered on failure.
 */
public final class RealNameCallbackTask implements Runnable {
    public final AccountManager manager;
    public final ValueCallback<String> callback;

    public RealNameCallbackTask(AccountManager manager, ValueCallback<String> callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        manager.fetchUserInfo(new ValueCallback<AccountInfo>() {
            @Override
            public void onReceiveValue(AccountInfo info) {
                callback.onReceiveValue(info != null ? info.getLoginType() : null);
            }
        }, null);
    }
}
