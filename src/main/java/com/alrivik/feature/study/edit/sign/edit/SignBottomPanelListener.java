/*
 * Turns taps on the sign bottom panel into view-model updates: each handler sets one result holder
 * of the view model to null, and the add and clear handlers also report a stat event with the
 * window's sign context and view model. Camera and album adds first check isResultReady on the
 * sign context; when it is true they show a toast and do nothing else. Confirm, close and
 * hand-sign each reset a different holder, and the yes and no handlers do nothing.
 */
package com.alrivik.feature.study.edit.sign.edit;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.sign.SignStatReporter;
import com.alrivik.ui.toast.ToastManager;

class SignBottomPanelListener implements SignLevel3BottomPanel.BottomPanelListener {

    final SignEditWindowB window;

    final SignEditViewModel viewModel;

    SignBottomPanelListener(SignEditWindowB window, SignEditViewModel viewModel) {
        this.window = window;
        this.viewModel = viewModel;
    }

    @Override
    public void onAddCameraSign() {
        // When the result is already ready, the toast is shown and the method returns before the
        // retake result is reset or any stat is reported.
        if (SignEditWindowB.getSignContext(window).isResultReady()) {
            ToastManager.getInstance().showToast(R.string.camera_doc_scan_privacy_mode_function_not_available_tips, 1);
            return;
        }
        // The reset happens before the stat report, so the report sees the view model after the
        // change.
        viewModel.getRetakeResult().setValue(null);
        SignStatReporter.reportScanSignClick(SignEditWindowB.getSignContext(window), SignEditWindowB.getViewModel(window));
    }

    @Override
    public void onAddAlbumSign() {
        // Same guard as the camera add: once the result is ready, the album add is refused with
        // the same toast.
        if (SignEditWindowB.getSignContext(window).isResultReady()) {
            ToastManager.getInstance().showToast(R.string.camera_doc_scan_privacy_mode_function_not_available_tips, 1);
            return;
        }
        viewModel.getSignResult().setValue(null);
        SignStatReporter.reportPhotoSignClick(SignEditWindowB.getSignContext(window), SignEditWindowB.getViewModel(window));
    }

    @Override
    public void onConfirmClick() {
        viewModel.getPreviewResult().setValue(null);
    }

    @Override
    public void onYesClick() {

    }

    @Override
    public void onAddHandSign() {
        viewModel.getCropResult().setValue(null);
        SignStatReporter.reportSignAdd(SignEditWindowB.getSignContext(window), SignEditWindowB.getViewModel(window));
    }

    @Override
    public void onCloseClick() {
        viewModel.getScanResult().setValue(null);
    }

    @Override
    public void onNoClick() {

    }

    @Override
    public void onClearSign() {
        // Reports first, then clears the save result through the window's view model rather than
        // the field given to this listener.
        SignStatReporter.reportSignClear(SignEditWindowB.getSignContext(window), SignEditWindowB.getViewModel(window));
        SignEditWindowB.getViewModel(window).getSaveResult().setValue(null);
    }
}
