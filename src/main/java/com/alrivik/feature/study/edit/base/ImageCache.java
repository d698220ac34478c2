/*
 * Adds to the loader contract: saving a bitmap to a file path, which may be null, recycling a
 * bitmap and another asynchronous load.
 */
package com.alrivik.feature.study.edit.base;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.study.grid.ItemData;

public interface ImageCache extends ImageLoader {

    @Nullable
    String saveToFile(@NonNull ItemData item, Bitmap bitmap);

    void recycleBitmap(@NonNull ItemData itemData, Bitmap bitmap);

    void loadBitmapAsync(@NonNull ItemData itemSlot, @NonNull ImageLoader.LoadCallback callback);

}
