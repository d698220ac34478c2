/*
 * Applied on the UI thread after updateMagnifier crops a new region: it shifts the paint image and
 * the mosaic ring by the computed offsets and then shows the freshly cropped bitmap in the round
 * crop view.
 */
package com.veltatix.editor.view;

import android.view.View;

class MagnifyTranslateRunnable implements Runnable {
    final PictureMagnifyView view;
    final float translateX;
    final float translateY;

    /**
     * 处理平移
     *
     * @param view       instance
     * @param translateX x
     * @param translateY y
     */
    MagnifyTranslateRunnable(PictureMagnifyView view, float translateX, float translateY) {
        this.view = view;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    @Override
    public void run() {
        // Only indicators that are currently visible are moved, so a hidden one keeps its previous
        // translation until it is shown and moved again.
        if (view.paintImage.getVisibility() == View.VISIBLE) {
            view.paintImage.setTranslationX(translateX);
            view.paintImage.setTranslationY(translateY);
        }
        if (view.mosaicRing.getVisibility() == View.VISIBLE) {
            view.mosaicRing.setTranslationX(translateX);
            view.mosaicRing.setTranslationY(translateY);
        }
        view.cropImage.setImageBitmap(view.magnifiedBitmap);
    }
}
