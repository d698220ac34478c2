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
        // The stat is recorded before the delete runs, while the window's crop context still
        // holds the page (the same multipage_function stat as the other menu entries).
        CropStatistics.reportMultiPageFunction("delete", window.cropContext);
        window.deleteCurrentPage();
    }
}
