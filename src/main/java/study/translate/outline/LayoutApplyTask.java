/*
 * Runnable that applies a set of load options to a controller's pop layer, so showMelriLio can run
 * that step at once or queue it on the layer.
 */
package study.translate.outline;

import app.jsbridge2.MelriLioApiHandler;

public final class LayoutApplyTask implements Runnable {
    public final OutlinePopController presenter;
    public final MelriLioApiHandler.LoadUrlOptions layout;

    public LayoutApplyTask(OutlinePopController presenter, MelriLioApiHandler.LoadUrlOptions layout) {
        this.presenter = presenter;
        this.layout = layout;
    }

    @Override
    public final void run() {
        OutlinePopController.applyLayout(this.presenter, this.layout);
    }
}
