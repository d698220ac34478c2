/*
 * Keeps an OCR pop menu placed correctly while a value animation runs, repositioning it only when
 * it is attached to a window and its measured size has changed since the last repositioning.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.animation.ValueAnimator;
import android.graphics.RectF;

class PopMenuUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final OCRPopMenu popMenu;
    final RectF rect;
    final boolean keepRect;
    /**
     * Starts at 0, so the first update with any nonzero measured size triggers a repositioning.
     */
    private int lastSizeSum;

    PopMenuUpdateListener(OCRPopMenu popMenu, RectF rect, boolean keepRect) {
        this.popMenu = popMenu;
        this.rect = rect;
        this.keepRect = keepRect;
        lastSizeSum = 0;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final OCRPopMenu popMenu = this.popMenu;
        // Sums the menu width with the content width and height as a cheap change signal, e.g. 300
        // + 280 + 120 = 700; the same sum on the next frame skips repositioning.
        final int sizeSum = popMenu.getMeasuredWidth() + OCRPopMenu.getContentLayout(popMenu).getMeasuredWidth() + OCRPopMenu.getContentLayout(popMenu).getMeasuredHeight();
        if (popMenu.isAttachedToWindow() && sizeSum != this.lastSizeSum) {
            OCRPopMenu.positionMenu(popMenu, rect, keepRect);
            this.lastSizeSum = sizeSum;
        }
    }
}
