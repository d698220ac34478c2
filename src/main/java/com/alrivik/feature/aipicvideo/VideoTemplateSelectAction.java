/*
 * Deferred template selection: invoke pulls the selected AiVideoTemplateData out of the stored
 * action and passes it, with the stored view model, to the static
 * AiVideoPanelViewModel.onTemplateClicked.
 */
package com.alrivik.feature.aipicvideo;

import com.alrivik.feature.mellazo2.dialog.MellaZoDialogAction;
import com.alrivik.feature.searchpage.cms.AiVideoTemplateData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class VideoTemplateSelectAction implements Function0 {
    public final MellaZoDialogAction dialogState;
    public final AiVideoPanelViewModel viewModel;

    public VideoTemplateSelectAction(AiVideoPanelViewModel aiVideoPanelViewModel, MellaZoDialogAction mellaZoDialogAction) {
        this.viewModel = aiVideoPanelViewModel;
        this.dialogState = mellaZoDialogAction;
    }

    @Override
    public final Object invoke() {
        // The stored action has to be a SelectAiVideoTemplateData; any other subtype makes the
        // cast below throw a ClassCastException.
        MellaZoDialogAction mellaZoDialogAction = this.dialogState;
        AiVideoTemplateData selectData = ((MellaZoDialogAction.SelectAiVideoTemplateData) mellaZoDialogAction).getSelectData();
        AiVideoPanelViewModel.onTemplateClicked(this.viewModel, selectData);
        return Unit.INSTANCE;
    }
}
