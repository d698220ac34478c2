/*
 * Hides the window's auto-checked guide layer by setting it to GONE when run.
 */
package com.alrivik.feature.study.main.paint;

/**
 * Runnable that hides the window's auto-checked guide layer.
 */
public final class NormalPaintRemoveWindowHideRunnable implements Runnable {
    public final NormalPaintRemoveWindow window;

    public NormalPaintRemoveWindowHideRunnable(NormalPaintRemoveWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        // There is no null check, so the layer returned by the accessor must exist when this runs.
        NormalPaintRemoveWindow.getAutoCheckedGuideLayer(this.window).setVisibility(8);
    }
}
