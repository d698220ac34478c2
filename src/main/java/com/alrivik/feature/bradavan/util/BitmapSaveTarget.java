/*
 * Receives the Bitmap that Glide loads and turns it into an image file in the public download
 * folder. It takes a base name from the source URL, adds the requested format as the extension,
 * and makes the name unique in that folder. Encoding and writing then run as an ImageSaveTask on a
 * worker thread. A null or recycled bitmap or an empty format sends a failure Bundle to the
 * callback at once.
 */
package com.alrivik.feature.bradavan.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.config.PathConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import app.file2.FileUtils3;
import fileext.FileExtensionUtil;

class BitmapSaveTarget extends SimpleTarget {

    /**
     * Target extension; ImageSaveTask accepts only png or jpg, ignoring case, and reports failure
     * for anything else.
     */
    final String format;

    /**
     * May be null; every report, here and in ImageSaveTask, is guarded by a null check.
     */
    final ValueCallback callback;


    /**
     * Used both to derive the file name and as image_url in every result Bundle.
     */
    final String sourceUrl;

    BitmapSaveTarget(String format, ValueCallback callback, String sourceUrl) {
        super();
        this.format = format;
        this.callback = callback;
        this.sourceUrl = sourceUrl;
    }

    // 方法来源：Glide框架的SimpleTarget.onResourceReady方法重写
    // 参数：
    //   resource - Object类型，加载完成的图片资源（实际类型为Bitmap）
    //   transition - Transition类型，转场动画（本方法未使用）
    // 返回类型: void
    // 方法作用: Glide图片加载完成后的回调处理，接收Bitmap格式的图片资源
    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // 将resource cast为Bitmap类型
        Bitmap bitmap = (Bitmap) resource;
        // bitmap为空、已回收或未指定格式时回调失败
        if (bitmap != null && !bitmap.isRecycled() && !TextUtils.isEmpty(this.format)) {
            // For example, if the URL yields cat.png, removeExtension strips it to cat and format
            // jpg gives cat.jpg, which becomes cat(1).jpg when cat.jpg already exists.
            try {
                // 根据sourceUrl获取文件名
                String urlName = FileExtensionUtil.getFileNameFromUrl(this.sourceUrl, "");
                // 如果文件名为空，则使用当前时间戳作为文件名
                String finalName = TextUtils.isEmpty(urlName) ? String.valueOf(System.currentTimeMillis()) : urlName;
                finalName = FileUtils3.removeExtension(finalName);
                // 根据format参数构建完整的文件名（基础名 + "." + 格式）
                String fileName = finalName + "." + this.format;
                String uniqueFileName = PictureSaveUtil.getUniqueFileName(PathConfig.getPublicDownloadPath(), fileName);
                // Joins the same download folder that the uniqueness check scanned with the chosen
                // name.
                String saveFilePath = PathConfig.getPublicDownloadPath() + File.separator + uniqueFileName;
                ImageSaveTask imageSaveTask = new ImageSaveTask(this.format, bitmap, saveFilePath, this.callback, this.sourceUrl);
                ThreadManager.execute(imageSaveTask);
                // Returns right after scheduling; ImageSaveTask invokes the callback later, not
                // this method.
                return;
            } catch (Exception e) {
                // An exception thrown while naming or scheduling ends the method without invoking
                // the callback.
                return;
            }
        }
        // Reached only for a null or recycled bitmap or an empty format; the Bundle carries the
        // URL and an empty saved_file_name.
        if (this.callback != null) {
            this.callback.onReceiveValue(PictureSaveUtil.buildResultBundle(false, this.sourceUrl, null));
        }
    }
}
