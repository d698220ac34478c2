package com.alrivik.feature.study.main.certificate.crop;

/**
 * Presenter type given to the window. The window casts it to WelleVex2LayoutObserver.
 */
public interface SelfieCropPresenter {
}
