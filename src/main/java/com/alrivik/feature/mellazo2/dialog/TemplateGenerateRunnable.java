package com.alrivik.feature.mellazo2.dialog;

import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;


public final class TemplateGenerateRunnable implements Runnable {
    public final MellaZoPanelViewModel viewModel;
    public final MellaZoTemplateData templateData;

    public TemplateGenerateRunnable(MellaZoPanelViewModel mellaZoPanelViewModel, MellaZoTemplateData mellaZoTemplateData) {
        this.viewModel = mellaZoPanelViewModel;
        this.templateData = mellaZoTemplateData;
    }

    /**
     * Launches the select-image-to-generate coroutine on the scope built from Dispatchers.getMain(), with the
     * default start and context; the argument 3 marks those two as defaulted.
     */
    @Override
    public final void run() {
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MellaZoPanelViewModel$selectImageToGenerate$1$1(this.viewModel, this.templateData, null));
    }
}
