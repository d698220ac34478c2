/*
 * Receives the current AccountInfo and turns it into a boolean answer for the wrapped callback. A
 * logged-in account answers TRUE at once. Otherwise a popup login is requested through the event
 * dispatcher and a login flow is started, and its result goes to an AuthorizeLoginCallback
 * wrapping the same callback.
 */
package com.alrivik.feature.quarkai;

import android.webkit.ValueCallback;

import account.AccountInfo;
import com.alrivik.business.stat.ut.AccountDefine;
import login.LoginManager;
import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;

public final class LoginCheckCallback implements ValueCallback {
    public final android.webkit.ValueCallback callback;

    public LoginCheckCallback(android.webkit.ValueCallback val) {
        this.callback = val;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value must be an AccountInfo; any other type fails this cast with ClassCastException
        // before any branch runs.
        AccountInfo accountInfo = (AccountInfo) value;
        boolean isLoggedIn = accountInfo.isLoggedIn();
        android.webkit.ValueCallback val = this.callback;
        if (!isLoggedIn) {
            // The message payload is a list holding the account definition first and the string
            // "2" second. It is sent before the login flow is started.
            ArrayList params = new ArrayList();
            AccountDefine accountDefine = new AccountDefine(AccountDefine.Style.POPUP, AccountDefine.CallMethod.JS, AccountDefine.AccountScene.QUARK_AI, AccountDefine.AccountAction.QUARK_AI);
            params.add(accountDefine);
            params.add("2");
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_LOGIN, 0, 0, params);
            LoginManager.getInstance().login(new AuthorizeLoginCallback(val));
        } else {
            val.onReceiveValue(Boolean.TRUE);
        }
    }
}
