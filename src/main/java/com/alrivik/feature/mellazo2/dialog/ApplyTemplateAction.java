/*
 * Zero-argument callback that takes the template carried by a SelectTemplate dialog action and
 * passes it to the panel view model's static onTemplateSelected, returning Unit as Function0
 * requires.
 */
package com.alrivik.feature.mellazo2.dialog;

import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ApplyTemplateAction implements Function0 {
    public final MellaZoPanelViewModel viewModel;
    public final MellaZoDialogAction action;

    public ApplyTemplateAction(MellaZoPanelViewModel mellaZoPanelViewModel, MellaZoDialogAction mellaZoDialogAction) {
        this.viewModel = mellaZoPanelViewModel;
        this.action = mellaZoDialogAction;
    }

    @Override
    public final Object invoke() {
        // The stored action must be a SelectTemplate; any other subtype fails this cast.
        MellaZoTemplateData selectData = ((MellaZoDialogAction.SelectTemplate) this.action).getSelectData();
        MellaZoPanelViewModel.onTemplateSelected(this.viewModel, selectData);
        return Unit.INSTANCE;
    }
}
