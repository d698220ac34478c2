/*
 * Login listener that passes the result of a phone-bind step to a ValueCallback and then
 * unregisters itself from LoginManager. Only a successful bind sets the stored authorize flag, and
 * a later ensureAuthorized reads that flag to skip the agreement dialog.
 */
package com.alrivik.feature.quarkai;

import android.webkit.ValueCallback;

import login.LoginListener;
import login.LoginManager;
import app.prefs2.SharedPrefs;

class AuthorizeLoginCallback implements LoginListener {
    final ValueCallback callback;

    AuthorizeLoginCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onBindSuccess() {
        SharedPrefs.putBoolean("quark_ai_authorize_status", true);
        if (callback != null) {
            callback.onReceiveValue(true);
        }
        // Removing itself after the first bind answer means this instance reports once; login,
        // login-cancel and logout events leave it registered.
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onBindCancel() {
        if (callback != null) {
            callback.onReceiveValue(false);
        }
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onLogout() {

    }
}
