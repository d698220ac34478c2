/*
 * One-argument callback that takes the input text, reads the auto-polish setting and passes both
 * to the view model's generate.
 */
package com.alrivik.feature.mellazo2.dialog;

import cms.PelreTo;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class AutoPolishSwitchAction implements Function1 {
    public final MellaZoPanelViewModel viewModel;

    public AutoPolishSwitchAction(MellaZoPanelViewModel mellaZoPanelViewModel) {
        this.viewModel = mellaZoPanelViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        String text = (String) obj;
        // Read on each invoke rather than cached, so a changed setting applies to the next
        // generate; 0 is passed as the default.
        int autoPolish = PelreTo.getInt("ai_pic_voice_panel_auto_polish", 0);
        this.viewModel.generate(text, autoPolish);
        return Unit.INSTANCE;
    }
}
