/*
 * Contract for loading an item's bitmap asynchronously through a LoadCallback, handing a bitmap
 * back through releaseBitmap and looking up its source size, which may be null.
 */
package com.alrivik.feature.study.edit.base;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.study.grid.ItemData;

public interface ImageLoader {
    public abstract class LoadCallback {

        public abstract void onLoaded(Bitmap bitmap);

    }

    boolean startLoad(@NonNull ItemData itemData, @NonNull LoadCallback callback);

    void releaseBitmap(ItemData itemData, Bitmap bitmap);

    @Nullable
    int[] getBitmapSize(@NonNull ItemData itemData);

}
