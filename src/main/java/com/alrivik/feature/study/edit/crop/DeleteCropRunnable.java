package com.alrivik.feature.study.edit.crop;

/**
 * Records the delete click stat, then deletes in the crop window.
 */
public final class DeleteCropRunnable implements Runnable {

    public final MultifunctionCropWindow window;

    public DeleteCropRunnable(MultifunctionCropWindow multifunctionCropWindow) {
        this.window = multifunctionCropWindow;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MultifunctionCropWindow window = this.window;
        // The stat is recorded before the delete runs, while the window's stat params are still
        // current.
        MultiCropStatHelper.statClick("delete", window.statParams);
        window.performDelete();
    }
}
