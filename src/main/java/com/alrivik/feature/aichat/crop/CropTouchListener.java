/*
 * Listens to crop-frame events and tells the crop view model only when the frame is released.
 */
package com.alrivik.feature.aichat.crop;

import com.alrivik.feature.study.edit.topiccrop.CropView;

public final class CropTouchListener implements CropView.CropFrameCallback {
    public final AICameraCropViewModel viewModel;

    public CropTouchListener(AICameraCropViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Showing, moving and hiding the frame are ignored.
     */
    @Override
    public void onFrameHidden() {
    }

    @Override
    public final void onFrameReleased(float x, float y) {
        int debugLifecycle = AICameraCropView.DEBUG_LIFECYCLE;
        // The release coordinates are not passed on, and only the fact that the drag ended reaches
        // the view model.
        viewModel.dispatchAction(CropEvent.OnDragFinish.INSTANCE);
    }

    @Override
    public void onFrameMoved(float left, float top) {
    }

    @Override
    public void onFrameShown(float x, float y) {
    }
}
