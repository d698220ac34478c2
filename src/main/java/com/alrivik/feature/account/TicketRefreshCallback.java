package com.alrivik.feature.account;

import android.text.TextUtils;
import android.webkit.ValueCallback;

/**
 * After a login token was saved and its ticket refreshed: with a ticket in hand, loads the profile
 * of the account the server signed in.
 */
class TicketRefreshCallback implements ValueCallback<String> {
    private final AccountManager manager;

    TicketRefreshCallback(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceiveValue(String serviceTicket) {
        if (!TextUtils.isEmpty(serviceTicket)) {
            manager.queryUserInfo(null);
        }
    }
}
