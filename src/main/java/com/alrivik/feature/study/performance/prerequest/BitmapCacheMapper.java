/*
 * Pass-through map step that hands each bitmap to the prefetch manager's static setter, then emits
 * that same bitmap unchanged.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;

public final class BitmapCacheMapper implements io.reactivex.functions.Function {

    public final TopicPrefetchManager manager;

    public BitmapCacheMapper(TopicPrefetchManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        // The object is not copied, so later stages and the manager hold the same bitmap.
        TopicPrefetchManager.setLastBitmap(manager, bitmap);
        return bitmap;
    }
}
