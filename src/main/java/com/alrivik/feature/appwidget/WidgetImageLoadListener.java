/*
 * Adapts image-loader callbacks to the app's ImageLoadListener, decoding the downloaded file
 * itself and sampling larger files down to save memory. Each onFileLoaded call ends in at most one
 * caller callback: onImageLoaded with a bitmap or onLoadingFailed with a text reason. Both are
 * skipped when callback is null. onLoadingComplete covers loads that never reached onFileLoaded by
 * reading the file from the disk cache.
 */
package com.alrivik.feature.appwidget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import imageload.BaseImageLoadingListener;
import app.widget.ImageLoadListener;

import java.io.File;
import java.io.FileInputStream;

/**
 * Bitmap 在 {@link BaseImageLoadingListener#onFileLoaded(String url, File image)} 中由文件解码；
 * onLoadingComplete 仅在尚未处理时从磁盘缓存取出文件，再走同一流程。
 */
class WidgetImageLoadListener extends BaseImageLoadingListener {
    final ImageLoadListener callback;
    /**
     * 是否已调用了onFileLoaded
     */
    boolean handled = false;

    WidgetImageLoadListener(final WidgetAddHandler widgetAddHandler, final ImageLoadListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFileLoaded(String url, File image) {
        Bitmap bitmap = null;
        if (image != null && image.exists()) {
            String filePath = image.getPath();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(filePath);
                // Size thresholds use the stream's available byte count. For example, an 80 KB
                // file is 81920 bytes, which is above 51200 but not above 102400, so it decodes
                // with inSampleSize 4.
                if (fis.available() > 1024 * 100l) {
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    option.inSampleSize = 6;
                    bitmap = BitmapFactory.decodeFile(filePath, option);
                } else if (fis.available() > 1024 * 50l) {
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    option.inSampleSize = 4;
                    bitmap = BitmapFactory.decodeFile(filePath, option);
                } else {
                    // Files up to 51200 bytes decode at full size from the already open stream,
                    // while the larger branches decode by path.
                    bitmap = BitmapFactory.decodeStream(fis);
                }
            } catch (Exception e) {
                // 解码失败时 bitmap 保持为 null
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                    }
                }
            }
            // A file that could not be read or decoded leaves a null bitmap and goes to the failure
            // callback.
            if (bitmap == null) {
                onLoadingFailed(url, null, new FailReason(FailReason.FailType.DECODING_ERROR, null));
            } else if (callback != null) {
                callback.onImageLoaded(url, bitmap);
            }
        } else {
            // A null or missing file, such as a disk cache miss, is reported as an UNKNOWN failure
            // rather than a decoding error.
            FailReason failReason = new FailReason(FailReason.FailType.UNKNOWN, null);
            onLoadingFailed(url, null, failReason);
        }
        handled = true;
    }

    @Override
    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
        if (!handled) {
            // The loader's bitmap is ignored; the file is decoded again here so that this path
            // goes through the same size-based sampling.
            File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
            onFileLoaded(imageUri, file);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // For example, a missing file yields "onLoadingFailed:  url <uri> reason UNKNOWN", with no
        // cause part because the FailReason was built with a null cause.
        String reason = "onLoadingFailed: " + " url " + imageUri;
        if (failReason != null && failReason.getCause() != null) {
            reason += " failReason " + failReason.getCause();
        }
        if (failReason != null && failReason.getType() != null) {
            reason += " reason " + failReason.getType().toString();
        }
        if (callback != null) {
            callback.onLoadingFailed(imageUri, reason);
        }
    }
}
