/*
 * Resolver that completes its future at once with a successful detection result built from a pixel
 * rectangle, without running any detector. The rectangle is kept as the detect area and is also
 * normalised by the bitmap's width and height into both normalised rectangles.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class NormalizedRectResolver implements CallbackToFutureAdapter.Resolver {

    public final RectF rect;

    public final Bitmap bitmap;

    public NormalizedRectResolver(RectF rect, Bitmap bitmap) {
        this.rect = rect;
        this.bitmap = bitmap;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        TopicPrefetchManager.DetectResult result = new TopicPrefetchManager.DetectResult();
        result.success = true;
        result.detectArea = rect;
        result.detectRect = new TopicPrefetchManager.DetectRect();
        // 将像素坐标按图片尺寸归一化
        RectF normalized = new RectF(rect.left / bitmap.getWidth(), rect.top / bitmap.getHeight(),
                rect.right / bitmap.getWidth(), rect.bottom / bitmap.getHeight());
        // set copies the values into rectangles the new DetectRect already holds, so both must
        // exist after construction.
        result.detectRect.requestWithUserDirectionRect_normalize.set(normalized);
        result.detectRect.detectRect_normalize.set(normalized);
        result.detectRect.success = true;
        completer.set(result);
        return "rect ok";
    }
}
