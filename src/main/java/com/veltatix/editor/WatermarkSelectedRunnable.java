package com.veltatix.editor;

/**
 * Runs once the watermark panel is shown after a tap selected the watermark: the watermark box is
 * drawn at the panel's new picture position.
 */
class WatermarkSelectedRunnable implements Runnable {
    final PictureEditorPage page;

    WatermarkSelectedRunnable(PictureEditorPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        this.page.refreshWatermarkBox();
    }
}
