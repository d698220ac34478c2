/*
 * Handles one third-party account bind started from a page. Each outcome (success, failure, cancel
 * or bind failure) calls JSApiAccountHandler.unregisterLoginListener and then notifyBindingState
 * for callbackId. Failure, cancel and bind failure first run the base listener's handling. Only
 * plain failures are also reported to LoginReporter.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.app.Activity;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.alrivik.feature.account.AccountLoginListener;

import profile.BindFailInfo;
import loginstat.LoginReporter;

class ThirdPartyBindListener extends AccountLoginListener {

    final String callbackId;
    final ThirdPartyAccountEnum accountType;
    final JSApiAccountHandler handler;

    ThirdPartyBindListener(JSApiAccountHandler handler, Activity activity, ThirdPartyAccountEnum type, String callbackId) {
        super(activity);
        this.handler = handler;
        this.accountType = type;
        this.callbackId = callbackId;
    }

    @Override
    public void onBindSuccess() {
        // The base success handling runs only for the one account type tested here. Other types go
        // straight to unregistering and notifying.
        if (accountType == ThirdPartyAccountEnum.TAOBAO) {
            super.onBindSuccess();
        }
        JSApiAccountHandler.unregisterLoginListener(handler);
        JSApiAccountHandler.notifyBindingState(handler, this.callbackId, true, "", "");
    }

    @Override
    public void onFail(String err, int what, String msg) {
        super.onFail(err, what, msg);
        JSApiAccountHandler.unregisterLoginListener(handler);
        // The numeric code is sent as a string; what 3 becomes "3".
        JSApiAccountHandler.notifyBindingState(handler, this.callbackId, false, "" + what, msg);
        LoginReporter.report(true, what, msg);
    }

    @Override
    public void onLoginCancel(int what, String errDesc) {
        super.onLoginCancel(what, errDesc);
        JSApiAccountHandler.unregisterLoginListener(handler);
        JSApiAccountHandler.notifyBindingState(handler, this.callbackId, false, "" + what, errDesc);
    }

    @Override
    public boolean dispatchHasBindFail(BindFailInfo bindFailInfo) {
        super.dispatchHasBindFail(bindFailInfo);
        JSApiAccountHandler.unregisterLoginListener(handler);
        JSApiAccountHandler.notifyBindingState(handler, this.callbackId, false, "", "bindFail");
        // Always returns false, whatever the base call returned.
        return false;
    }
}
