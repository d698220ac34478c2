/*
 * Bridges login events to the picker: on a completed login it calls onLoginSuccess on the given
 * ImagePickerViewModel, then unregisters from LoginManager so later logins are ignored; the other
 * events do nothing.
 */
package com.alrivik.feature.study.imagepicker;

import login.LoginListener;
import login.LoginManager;

class PickerLoginListener implements LoginListener {

    final ImagePickerViewModel presenter;

    PickerLoginListener(ImagePickerViewModel presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onProfileUpdated() {
    }

    @Override
    public void onLogin() {
        presenter.onLoginSuccess();
        // one-shot listener: unregister after the first login
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLogout() {
    }

}
