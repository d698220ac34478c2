/*
 * Turns LoginManager events into one boolean for a ValueCallback: true on login, false on cancel
 * or logout. After any of these it unregisters itself, so the callback fires at most once. Account
 * updates and refreshes are ignored.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import android.webkit.ValueCallback;

import login.LoginListener;
import login.LoginManager;

class LoginStateListener implements LoginListener {
    final ValueCallback callback;

    @Override
    public void onAccountUpdate() {
    }

    @Override
    public void onAccountRefresh() {
    }

    LoginStateListener(CloudPrintManagerImpl cloudPrintManagerImpl, ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public void onLoginCancel() {
        // The value is delivered before removal, so the callback runs while the listener is still
        // registered.
        this.callback.onReceiveValue(false);
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLogin() {
        this.callback.onReceiveValue(true);
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLogout() {
        this.callback.onReceiveValue(false);
        LoginManager.getInstance().removeListener(this);
    }
}
