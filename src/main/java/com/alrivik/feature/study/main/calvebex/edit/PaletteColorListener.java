/*
 * Palette listener that passes each chosen gradient to the window, which stores it on a
 * PhotoSizeWithColor and hands its drawable to the photo processor.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import com.alrivik.feature.study.main.calvebex.model.GradientBgModel;
import com.alrivik.feature.study.main.calvebex.view.GradientPaletteView;

public final class PaletteColorListener implements GradientPaletteView.ColorSelectedListener {
    public final CalveBexEditWindow window;

    public PaletteColorListener(CalveBexEditWindow window) {
        this.window = window;
    }

    @Override // com.alrivik.feature.study.main.calvebex.view.GradientPaletteView.ColorSelectedListener
    public final void onColorSelected(GradientBgModel model) {
        // Sizes other than PhotoSizeWithColor ignore the pick inside the window.
        CalveBexEditWindow.onGradientSelected(this.window, model);
    }
}
