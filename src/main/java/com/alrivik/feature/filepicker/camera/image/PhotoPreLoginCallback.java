/*
 * Waits for a login started from the photo preview window and, when it succeeds, runs that
 * window's import; the other login events do nothing.
 */
package com.alrivik.feature.filepicker.camera.image;

import login.LoginListener;
import login.LoginManager;

class PhotoPreLoginCallback implements LoginListener {
    final PhotoPreWindow photoPreWindow;

    PhotoPreLoginCallback(PhotoPreWindow photoPreWindow)
    {
        this.photoPreWindow = photoPreWindow;
    }

    @Override
    public void onLoginStart()
    {
    }

    @Override
    public void onLoginFail()
    {
    }

    @Override
    public void onLogin()
    {
        PhotoPreWindow.performImport(photoPreWindow);
        // Unregistering right after the import keeps a later login from repeating it.
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoginCancel()
    {
    }

    @Override
    public void onLogout()
    {
    }
}
