/*
 * Login listener that requireLogin registers when a long-image merge is requested while logged
 * out. On success it hands the captured image list to mergeAsLongImageAfterLogin.
 */
package com.alrivik.feature.study.share.pdfpick;

import java.util.List;

import login.LoginListener;
import login.LoginManager;

class PdfImageLongPicOnLogin implements LoginListener {
    final PdfImagePickPresenter presenter;
    final List images;

    PdfImageLongPicOnLogin(PdfImagePickPresenter presenter, List images) {
        this.presenter = presenter;
        this.images = images;
    }

    @Override
    public void onLoginStart() {

    }

    @Override
    public void onLoginFailed() {
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLogin() {
        // The merge is started before the listener unregisters. Failure and cancel also
        // unregister, so a finished login attempt leaves nothing registered, while start and
        // logout leave it in place.
        PdfImagePickPresenter.mergeAsLongImageAfterLogin(presenter, images);
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoginCancel() {
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public void onLogout() {
    }
}
