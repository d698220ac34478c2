/*
 * Click listener that sends a JumpHistory intent built with true to the hosting view's view model.
 */
package com.alrivik.feature.mellazo2.dialog;

import android.view.View;

public final class MellaZoViewVoiceClickListener implements View.OnClickListener {
    public final MellaZoViewNew mellaZoView;

    public MellaZoViewVoiceClickListener(MellaZoViewNew mellaZoViewNew) {
        this.mellaZoView = mellaZoViewNew;
    }

    @Override
    public final void onClick(View view) {
        int defaultIndex = MellaZoViewNew.defaultIndex;
        MellaZoPanelViewModel viewModel = this.mellaZoView.getViewModel();
        // With no view model the click does nothing.
        if (viewModel != null) {
            viewModel.sendIntent(new MellaZoDialogAction.JumpHistory(true));
        }
    }
}
