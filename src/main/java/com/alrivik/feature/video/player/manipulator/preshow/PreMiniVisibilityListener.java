/*
 * Shows or hides the overlay's cloud entry each time player loading starts, following the
 * presenter's isPreCloudViewAllowed result; when loading ends the views keep their current state.
 */
package com.alrivik.feature.video.player.manipulator.preshow;

import com.alrivik.feature.video.player.PlayerCallBackData;

class PreMiniVisibilityListener implements PlayerCallBackData.LoadingListener {
    final PreMiniManipulatorPresenter presenter;

    PreMiniVisibilityListener(PreMiniManipulatorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        if (loading) {
            PreMiniManipulatorView manipulatorView = PreMiniManipulatorPresenter.getManipulatorView(presenter);
            // setVisible also refreshes the exposure timing.
            manipulatorView.setVisible(PreMiniManipulatorPresenter.isPreCloudViewAllowed(presenter));
        }
    }
}
