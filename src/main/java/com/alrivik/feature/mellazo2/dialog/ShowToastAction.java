/*
 * Zero-argument callback that takes the new item from a ShowBackTemplateListEvent and sends it to
 * the view model as a SelectTemplate intent.
 */
package com.alrivik.feature.mellazo2.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ShowToastAction implements Function0 {
    public final MellaZoPanelViewModel viewModel;
    public final MellaZoPanelEvent action;

    public ShowToastAction(MellaZoPanelViewModel mellaZoPanelViewModel, MellaZoPanelEvent mellaZoPanelEvent) {
        this.viewModel = mellaZoPanelViewModel;
        this.action = mellaZoPanelEvent;
    }

    @Override
    public final Object invoke() {
        MellaZoPanelViewModel mellaZoPanelViewModel = this.viewModel;
        MellaZoPanelEvent mellaZoPanelEvent = this.action;
        // The event must be a ShowBackTemplateListEvent or this cast fails; the other
        // SelectTemplate arguments are fixed.
        mellaZoPanelViewModel.sendIntent(new MellaZoDialogAction.SelectTemplate(((MellaZoPanelEvent.ShowBackTemplateListEvent) mellaZoPanelEvent).getNewItem(), 500L, false, 4, null));
        return Unit.INSTANCE;
    }
}
