/*
 * Relays the outcome of a third-party account login to its JSApiAccountHandler by calling the
 * static notifyBindingState with the stored bind id, a success flag, an error code string and a
 * message. Success and failure are also reported to LoginReporter, while a cancel is only relayed,
 * with empty code and message.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.ali.user.open.session.Session;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;

import app.login.LoginCallback;
import loginstat.LoginReporter;

import java.util.Map;

class AccountLoginCallback implements LoginCallback {
    /**
     * Bind id given at construction; every outcome is reported under this id.
     */
    final String accountId;
    final ThirdPartyAccountEnum accountType;
    final JSApiAccountHandler owner;

    AccountLoginCallback(JSApiAccountHandler owner, String bindId, ThirdPartyAccountEnum type) {
        this.owner = owner;
        this.accountId = bindId;
        this.accountType = type;
    }

    @Override
    public void onSuccessSession(String type, Session session, String errcode, Map ext) {
        JSApiAccountHandler.notifyBindingState(this.owner, this.accountId, true, "", "");
        LoginReporter.report(true, 0, "");
    }

    @Override
    public void onCancel() {
        JSApiAccountHandler.notifyBindingState(this.owner, this.accountId, false, "", "");
    }

    @Override
    public void onFail(String type, int errcode, String message) {
        // The integer code becomes text by string concatenation, e.g. 1001 is sent as "1001".
        JSApiAccountHandler.notifyBindingState(this.owner, this.accountId, false, errcode + "", message);
        LoginReporter.report(true, errcode, message);
    }
}
