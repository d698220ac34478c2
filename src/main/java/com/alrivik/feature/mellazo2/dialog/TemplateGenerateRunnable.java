package com.alrivik.feature.mellazo2.dialog;

import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;

import kotlinx.coroutines.f_2;
import kotlinx.coroutines.l0_2;
import kotlinx.coroutines.w0_2;
import kotlinx.coroutines.internal.p_2;

public final class TemplateGenerateRunnable implements Runnable {
    public final MellaZoPanelViewModel viewModel;
    public final MellaZoTemplateData templateData;

    public TemplateGenerateRunnable(MellaZoPanelViewModel mellaZoPanelViewModel, MellaZoTemplateData mellaZoTemplateData) {
        this.viewModel = mellaZoPanelViewModel;
        this.templateData = mellaZoTemplateData;
    }

    /**
     * Launches the select-image-to-generate coroutine on the scope built from p_2.a, with the
     * default start and context; the argument 3 marks those two as defaulted.
     */
    @Override
    public final void run() {
        int classInit = w0_2.c;
        f_2.c(l0_2.a(p_2.a), null, null,
                new MellaZoPanelViewModel$selectImageToGenerate$1$1(this.viewModel, this.templateData, null), 3, null);
    }
}
