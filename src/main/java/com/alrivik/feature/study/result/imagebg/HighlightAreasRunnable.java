/*
 * Applies an image loaded by WholePageBgView.loadImage on the main thread: it sets the bitmap,
 * rotates it by the view's stored angle, then hands the highlight areas over.
 */
package com.alrivik.feature.study.result.imagebg;

import android.graphics.Bitmap;

import java.util.List;

public final class HighlightAreasRunnable implements Runnable {

    public final WholePageBgView holder;
    public final Bitmap bitmap;
    public final List areas;

    public HighlightAreasRunnable(WholePageBgView holder, Bitmap bitmap, List areas) {
        this.holder = holder;
        this.bitmap = bitmap;
        this.areas = areas;
    }

    @Override
    public final void run() {
        WholePageBgView view = holder;
        WholePageBgView.getHighlightView(view).setImageBitmap(bitmap);
        // This must follow setImageBitmap, because rotateImage reads the current bitmap and
        // returns early when none is set.
        view.rotateImage(WholePageBgView.getRotate(view));
        WholePageBgView.getHighlightView(view).setHighLightAreas(areas);
    }
}
