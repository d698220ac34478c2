/*
 * Glide request listener that, when a load fails, tries to decode the image straight from a local
 * file path and hand it to the request's target. A successful load is left to Glide's normal
 * delivery.
 */
package com.meltabex.homepage.view.main.asset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.file2.FileUtils3;

class FileFallbackListener implements RequestListener {

    final AssetItemViewModel item;
    final String path;

    /**
     * Only the item and the path are kept.
     */
    FileFallbackListener(AssetImageLoader assetImageLoader, AssetItemViewModel assetItemViewModel, int position, String path) {

        item = assetItemViewModel;
        this.path = path;
    }

    // 加载失败时尝试直接从本地文件解码
    @Override
    public boolean onLoadFailed(@Nullable final GlideException e, Object model, Target target, boolean isFirstResource) {

        String path = this.path;
        AssetItemViewModel item = this.item;
        {
            String filename = item.getItem().getFileName();
            String log = Log.getStackTraceString(e);
        }

        // A drawable is produced only when the file exists and decodes. In any other case, or on
        // any exception, false is returned and Glide goes on with its usual failure handling.
        Drawable drawable = null;
        try {
            Bitmap bitmap = null;
            if (FileUtils3.exists(path)) {
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    drawable = new BitmapDrawable(bitmap);
                }
            }

            {
                String filename = item.getItem().getFileName();
                if (bitmap != null) {
                    bitmap.getWidth();
                }

            }


            if (drawable == null) {
                return false;
            }
        } catch (Exception ignore) {
            return false;
        }
        // The decoded drawable goes to the target directly. Returning true tells Glide the failure
        // is handled, so the target's own failure callback is not called.
        target.onResourceReady(drawable, null);
        return true;
    }

    @Override
    public boolean onResourceReady(@NonNull Object resource, @NonNull Object model, Target target, @NonNull DataSource dataSource, boolean isFirstResource) {

        Drawable drawable = (Drawable) resource;
        // Returning false lets Glide deliver the resource to the target as usual.
        return false;
    }
}
