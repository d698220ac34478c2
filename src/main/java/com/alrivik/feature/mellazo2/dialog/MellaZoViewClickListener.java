/*
 * Click listener that sends the UploadRefImage singleton intent to the hosting view's view model.
 */
package com.alrivik.feature.mellazo2.dialog;

import android.view.View;

public final class MellaZoViewClickListener implements View.OnClickListener {
    public final MellaZoViewNew mellaZoView;

    public MellaZoViewClickListener(MellaZoViewNew mellaZoViewNew) {
        this.mellaZoView = mellaZoViewNew;
    }

    @Override
    public final void onClick(View view) {
        int defaultIndex = MellaZoViewNew.defaultIndex;
        MellaZoPanelViewModel viewModel = this.mellaZoView.getViewModel();
        // With no view model the click does nothing; the clicked view is ignored.
        if (viewModel != null) {
            viewModel.sendIntent(MellaZoDialogAction.UploadRefImage.INSTANCE);
        }
    }
}
