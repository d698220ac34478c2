/*
 * Turns any click on the view it is attached to into an Exit event on the crop view model.
 */
package com.alrivik.feature.aichat.crop;

import android.view.View;

public final class CropActionClickListener implements View.OnClickListener {
    public final AICameraCropViewModel viewModel;

    public CropActionClickListener(AICameraCropViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int debugLifecycle = AICameraCropView.DEBUG_LIFECYCLE;
        // The clicked view is not inspected, so every click exits.
        viewModel.dispatchAction(CropEvent.Exit.INSTANCE);
    }
}
