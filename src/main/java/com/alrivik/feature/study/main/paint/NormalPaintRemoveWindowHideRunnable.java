package com.alrivik.feature.study.main.paint;

/**
 * Runnable that hides the window's auto-checked guide layer; it reaches the window through the
 * callback's enclosing-instance field.
 */
public final class NormalPaintRemoveWindowHideRunnable implements Runnable {
    public final NormalPaintRemoveWindow$2 callback;

    public NormalPaintRemoveWindowHideRunnable(NormalPaintRemoveWindow$2 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // 8 is View.GONE, so the layer also gives up its layout space.
        NormalPaintRemoveWindow.getAutoCheckedGuideLayer(this.callback.this$0).setVisibility(8);
    }
}
