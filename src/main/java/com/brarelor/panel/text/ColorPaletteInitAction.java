/*
 * Receives a picked color and schedules the palette update for that color through
 * SuspendHelper.instance.runInMainX, returning Unit.
 */
package com.brarelor.panel.text;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class ColorPaletteInitAction implements BooleanCallback {
    public final ColorPaletteView paletteView;
    public ColorPaletteInitAction(ColorPaletteView paletteView) { this.paletteView = paletteView; }
    @Override
    public final Object invoke(Object color) {
        // The argument must be an Integer. Any other type throws ClassCastException, and null
        // throws NullPointerException on unboxing before anything is scheduled.
        SuspendHelper.instance.runInMainX(new ColorPaletteView$initColorPalette$4$1(paletteView, ((Integer) color).intValue(), null));
        return Unit.INSTANCE;
    }
}
