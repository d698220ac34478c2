/*
 * Login listener that runs one runnable on a successful login and another on cancel, and
 * unregisters after either, so it reacts only once. The handler argument is not kept.
 */
package com.alrivik.feature.deeplink.handler;

import login.LoginListener;
import login.LoginManager;

class LoginRunnableCallback implements LoginListener {

    final Runnable onLoginAction;
    final Runnable onCancelAction;

    LoginRunnableCallback(AssetRiverDeepHandler handler, Runnable onLoginAction, Runnable onCancelAction) {
        this.onLoginAction = onLoginAction;
        this.onCancelAction = onCancelAction;
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginFinish() {
    }

    @Override
    public void onLogin() {
        // The action runs before removal, so an exception thrown by it leaves the listener
        // registered.
        onLoginAction.run();
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoginCancel() {
        onCancelAction.run();
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLogout() {
    }
}
