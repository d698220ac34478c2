/*
 * Map step that rotates and crops a bitmap in one call, wraps the result in a bitmap cache item,
 * and stores that item on the shared process parameter before emitting the cropped bitmap.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.brivanix.cache.CacheItem;

public final class BitmapRotateCropMapper implements io.reactivex.functions.Function {

    public final int rotation;

    public final int left;

    public final int top;

    public final int width;

    public final int height;

    public final StudyNativeRequestHepler.ImageProcessParam processParam;

    public BitmapRotateCropMapper(int rotation, int left, int top, int width, int height, StudyNativeRequestHepler.ImageProcessParam processParam) {
        this.rotation = rotation;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.processParam = processParam;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        Matrix matrix = new Matrix();
        // createBitmap first cuts left, top, width and height from the source, then applies this
        // rotation to that region; a 300x200 crop rotated by 90 comes out 200x300.
        matrix.postRotate(rotation);
        // Filtering is off, and createBitmap throws IllegalArgumentException when the rectangle
        // runs past the source bounds.
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height, matrix, false);
        CacheItem.BitmapCache cacheItem = new CacheItem.BitmapCache(0L);
        cacheItem.setBitmap(cropped);
        // This changes processParam in place, so any stage holding the same parameter sees this
        // crop as its cache data.
        processParam.setCacheData(cacheItem);
        return cropped;
    }
}
