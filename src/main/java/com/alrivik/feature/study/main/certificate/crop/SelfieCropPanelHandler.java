/*
 * Forwards each button event from the selfie crop bottom panel to the window's presenter, and does
 * nothing when the window has no presenter.
 */
package com.alrivik.feature.study.main.certificate.crop;

class SelfieCropPanelHandler implements SelfieCropBottomPanel.SelfieCropPanelListener {

    /**
     * The presenter is looked up through this window on every click instead of being cached, so a
     * presenter set or cleared later is still seen.
     */
    final SelfieCropWindow window;

    SelfieCropPanelHandler(SelfieCropWindow window) {
        this.window = window;
    }

    @Override
    public void onAutoBorderClick() {
        if (window.getPresenter() != null) {
            window.getPresenter().autoDetectBorder();
        }
    }

    @Override
    public void onAllScopeClick() {
        if (window.getPresenter() != null) {
            window.getPresenter().selectAllScope();
        }
    }

    @Override
    public void onCloseClick() {
        if (window.getPresenter() != null) {
            window.getPresenter().close();
        }
    }

    /**
     * Takes the same action as onConfirmClick, so the yes and confirm buttons behave alike.
     */
    @Override
    public void onYesClick() {
        if (window.getPresenter() != null) {
            window.getPresenter().confirm();
        }
    }

    @Override
    public void onMirrorClick() {
        if (window.getPresenter() != null) {
            window.getPresenter().mirror();
        }
    }

    @Override
    public void onConfirmClick() {
        if (window.getPresenter() != null) {
            window.getPresenter().confirm();
        }
    }

    /**
     * Takes the same action as onCloseClick, so the no and close buttons behave alike.
     */
    @Override
    public void onNoClick() {
        if (window.getPresenter() != null) {
            window.getPresenter().close();
        }
    }
}
