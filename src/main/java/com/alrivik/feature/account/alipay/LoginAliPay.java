package com.alrivik.feature.account.alipay;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.ucweb.login.LoginCallback;
import com.ucweb.login.LoginProvider;
import com.ucweb.login.ThirdAccountState;

import account2.AccountBridge;
import account2.Session2;

/**
 * Stand-in for the Alipay login handler registered for LoginPlatform.ALIPAY: the Alipay login SDK
 * is not part of this build, so a login request ends at once without a session (onLoggedOut gets
 * false) and binding does nothing.
 */
public class LoginAliPay implements AccountBridge {

    public LoginAliPay() {
    }

    @Override
    public void requestLogin(@NonNull ValueCallback<Session2> onComplete, @NonNull ValueCallback<Boolean> onLoggedOut, boolean now) {
        onLoggedOut.onReceiveValue(false);
    }

    @Override
    public void bindAccount(LoginProvider loginProvider, LoginCallback loginCallback) {
    }

    @Override
    public void updateThirdState(ThirdAccountState thirdAccountState) {
    }

    @Override
    public void unbindAccount(LoginProvider loginProvider, LoginCallback loginCallback) {
    }

    @Override
    public Session2 getSession() {
        return null;
    }

    @Override
    public void logout() {
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
    }
}
