/*
 * Rotates a bitmap by the degrees that the cache item's level gives, for use as a mapping step. A
 * level of 0 returns the input untouched. Otherwise the rotated bitmap is returned and the source
 * is recycled.
 */
package com.alrivik.feature.study.main.studytopic;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.brivanix.cache.CacheItem;

import functional.Function2;

public final class RotateBitmapFunction implements Function2 {
    public final CacheItem cacheItem;

    public RotateBitmapFunction(CacheItem cacheItem) {
        this.cacheItem = cacheItem;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        CacheItem item = this.cacheItem;
        if (item.getLevel() != 0) {
            Matrix matrix = new Matrix();
            // postRotate takes degrees, so a level of 90 turns the full-size bitmap a quarter
            // turn.
            matrix.postRotate(item.getLevel());
            Bitmap rotated = CameraBitmapUtils.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            // The check keeps the result alive when createBitmap hands back the source itself.
            if (bitmap != rotated) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }
}
