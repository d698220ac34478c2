/*
 * Zero-argument callback that sends the DelRefImage singleton intent to the hosting view's view
 * model.
 */
package com.alrivik.feature.mellazo2.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MellaZoViewRetryAction implements Function0 {
    public final MellaZoViewNew mellaZoView;

    public MellaZoViewRetryAction(MellaZoViewNew mellaZoViewNew) {
        this.mellaZoView = mellaZoViewNew;
    }

    @Override
    public final Object invoke() {
        int defaultIndex = MellaZoViewNew.defaultIndex;
        MellaZoPanelViewModel viewModel = this.mellaZoView.getViewModel();
        // Unit is still returned when there is no view model and nothing is sent.
        if (viewModel != null) {
            viewModel.sendIntent(MellaZoDialogAction.DelRefImage.INSTANCE);
        }
        return Unit.INSTANCE;
    }
}
