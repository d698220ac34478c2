/*
 * Holds the presenter that PreMiniManipulatorView casts to and sends exposure stats through.
 */
package com.alrivik.feature.video.player.manipulator.preshow;

class PreMiniExposureBinder implements PreMiniManipulatorView.ExposureListener {
    final PreMiniManipulatorPresenter presenter;

    PreMiniExposureBinder(PreMiniManipulatorPresenter presenter) {
        this.presenter = presenter;
    }
}
