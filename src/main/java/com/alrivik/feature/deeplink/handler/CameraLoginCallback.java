/*
 * A one-shot login listener. On the first login it runs the stored action and then unregisters
 * itself. The other login events do nothing.
 */
package com.alrivik.feature.deeplink.handler;

import login.LoginListener;
import login.LoginManager;

class CameraLoginCallback implements LoginListener {
    final Runnable loginAction;

    CameraLoginCallback(CameraAlbumPicPickHandler cameraAlbumPicPickHandler, Runnable runnable) {
        this.loginAction = runnable;
    }

    @Override
    public void onLogin() {
        // The action runs before the listener removes itself.
        this.loginAction.run();
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onPreLogin() {
    }

    @Override
    public void onLoginFinish() {
    }
}
