/*
 * Plans how a NewPreview.BitmapPreview shows a raw Bitmap: scale to the view's measured width, cap
 * the height at the outer NewPreview's loadingHeight, and when capped keep the bottom slice of the
 * source. The result is a PreProcessResult without resultBitmap; loadBitmap runs this on the main
 * thread and fills resultBitmap afterwards.
 */
package com.alrivik.feature.share.sharepreview.view.v2;

import android.graphics.Bitmap;

import io.reactivex.functions.Function;

public final class NewBitmapPreviewMapper implements Function {
    public final NewPreview.BitmapPreview preview;

    public NewBitmapPreviewMapper(NewPreview.BitmapPreview preview) {
        this.preview = preview;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        int i = NewPreview.BitmapPreview.DEFAULT_VALUE;
        NewPreview.BitmapPreview.PreProcessResult processedBitmap = this.preview.new PreProcessResult();
        int measuredWidth = preview.getMeasuredWidth();
        float width = (float) measuredWidth / bitmap.getWidth();
        int n = (int) (bitmap.getHeight() * width);

        bitmap.getHeight();
        NewPreview.getLoadingHeight(preview.getOuterPreview());
        boolean needsCrop = n > NewPreview.getLoadingHeight(preview.getOuterPreview());
        int targetHeight = Math.min(NewPreview.getLoadingHeight(preview.getOuterPreview()), n);

        // Core logic to setup ProcessedBitmap
        processedBitmap.sourceBitmap = bitmap;
        // Example: view 540px, source 1080x4000, loadingHeight 800 gives scale 0.5, scaled height
        // 2000, and cropTop = 4000 - 800/0.5 = 2400.
        processedBitmap.cropTop = needsCrop ? (int) (bitmap.getHeight() - targetHeight / width) : 0;
        processedBitmap.targetWidth = measuredWidth;
        processedBitmap.targetHeight = targetHeight;
        processedBitmap.cropped = needsCrop;

        bitmap.getWidth();
        bitmap.getHeight();

        return processedBitmap;
    }
}
