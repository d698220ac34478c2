/*
 * Login listener the presenter registers when a new PDF is requested while logged out. A
 * successful login runs exportPdfAfterLogin with the captured images.
 */
package com.alrivik.feature.study.share.pdfpick;

import java.util.List;

import login.LoginListener;
import login.LoginManager;

class PdfImageSaveOnLogin implements LoginListener {
    final PdfImagePickPresenter presenter;
    final List images;

    PdfImageSaveOnLogin(PdfImagePickPresenter presenter, List images) {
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
        PdfImagePickPresenter.exportPdfAfterLogin(presenter, images);
        // Removed after the export call, and also on failure or cancel, so a finished login
        // attempt ends this registration.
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
