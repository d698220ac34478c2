package com.alrivik.feature.account;

import android.webkit.ValueCallback;

/**
 * Fetches a fresh app token (the account's service ticket) for the signed-in user and hands it to
 * the callback: the token on success, "" on failure.
 */
public class AppTokenFetcher implements Runnable {
    private final AccountManager accountManager;
    private final ValueCallback<String> callback;

    public AppTokenFetcher(AccountManager accountManager, ValueCallback<String> callback) {
        this.accountManager = accountManager;
        this.callback = callback;
    }

    @Override
    public void run() {
        accountManager.fetchServiceTicket(callback);
    }
}
