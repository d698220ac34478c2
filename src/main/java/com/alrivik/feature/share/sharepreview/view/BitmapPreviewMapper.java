/*
 * Turns a raw Bitmap into a ProcessedBitmap plan for a Preview.BitmapPreview. The bitmap is scaled
 * to the view's measured width, and when the scaled height exceeds Preview.getMaxHeight only the
 * bottom part is kept.
 */
package com.alrivik.feature.share.sharepreview.view;

import android.graphics.Bitmap;

import io.reactivex.functions.Function;

public final class BitmapPreviewMapper implements Function {
    public final Preview.BitmapPreview preview;

    public BitmapPreviewMapper(Preview.BitmapPreview preview) {
        this.preview = preview;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        int i = Preview.BitmapPreview.DEFAULT_VALUE;
        Preview.BitmapPreview.ProcessedBitmap processedBitmap = this.preview.new ProcessedBitmap();
        int measuredWidth = preview.getMeasuredWidth();
        float width = (float) measuredWidth / bitmap.getWidth();
        int n = (int) (bitmap.getHeight() * width);

        boolean b = n > Preview.getMaxHeight(preview.outer);
        int targetHeight = Math.min(Preview.getMaxHeight(preview.outer), n);

        // Core logic to setup ProcessedBitmap
        processedBitmap.source = bitmap;
        // Keeps the bottom of the source. With a 540px-wide view, a 1080x4000 bitmap scales by 0.5
        // to 2000px; with a max height of 800, sourceTop = 4000 - 800/0.5 = 2400.
        processedBitmap.sourceTop = b ? (int) (bitmap.getHeight() - targetHeight / width) : 0;
        processedBitmap.targetWidth = measuredWidth;
        processedBitmap.targetHeight = targetHeight;
        processedBitmap.needsCrop = b;

        return processedBitmap;
    }
}
