/*
 * Loads each item's bitmap on a ThreadManager worker, keyed by the item's key or, when that is
 * empty, by text derived from its label; the size lookup uses the same key choice. Saving writes a
 * JPEG to a temporary file, and release and recycle both just recycle the bitmap.
 */
package com.alrivik.feature.study.edit.base;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.file2.FileUtils3;
import app.image3.ImageCompressor2;
import app.study.grid.BitmapLoadCallbackTask;
import app.study.grid.BitmapLoadPostTask;
import app.study.grid.ItemData;

import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.brivanix.utils.LegacyImageUtils;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

public class DefaultImageCache implements ImageCache {

    @Override
    @Nullable
    public String saveToFile(@NonNull ItemData item, Bitmap bitmap) {
        try {
            String path = TempImageSaver.forBusiness("common")
                .newTempFilePathWithExt("jpeg");
            // Quality 0.8; any exception in path creation, compression or writing falls through to
            // return null, as does a write that leaves no file.
            byte[] data = ImageCompressor2.compressJpeg(bitmap, 0.8f, false);
            FileUtils3.writeFile(new File(path), data, false);
            if (FileUtils3.exists(path)) {
                return path;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void releaseBitmap(ItemData itemData, Bitmap bitmap) {
        // A recycled bitmap can no longer be drawn, so it has to be detached from any view before
        // this call.
        if (bitmap != null)
            bitmap.recycle();
    }

    @Override
    public boolean startLoad(@NonNull ItemData item, @NonNull LoadCallback callback) {
        // An empty or null key falls back to the label; loadBitmapAsync and getBitmapSize use the
        // same rule, so all three address the same source.
        String raw = item.getKey(), text;
        if (TextUtils.isEmpty(raw))
            text = CyleRioUtils.resolveCacheText(item.getLabel());
        else
            text = raw;
        ThreadManager.execute(new BitmapLoadPostTask(text, callback));
        // The load is only queued here; the bitmap arrives later through the callback.
        return false;
    }

    @Override
    public void recycleBitmap(@NonNull ItemData itemData, Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void loadBitmapAsync(@NonNull ItemData item, @NonNull LoadCallback callback) {
        String raw = item.getKey(), text;
        if (TextUtils.isEmpty(raw))
            text = CyleRioUtils.resolveCacheText(item.getLabel());
        else
            text = raw;
        ThreadManager.execute(new BitmapLoadCallbackTask(text, callback));
    }

    @Nullable
    @Override
    public int[] getBitmapSize(@NonNull ItemData itemData) {
        String raw = itemData.getKey(), text;
        if (TextUtils.isEmpty(raw))
            text = CyleRioUtils.resolveCacheText(itemData.getLabel());
        else
            text = raw;
        return LegacyImageUtils.getImageSize(text);
    }

}
