/*
 * Encodes a Bitmap into a file on a worker thread and reports the outcome as a result Bundle. The
 * format string chooses PNG at quality 100 or JPEG at quality 90. Any other format reports failure
 * without touching the disk. After a write it posts a MediaScanTask for the path and then reports
 * success with that path. BitmapSaveTarget builds it with a path already made unique and runs it
 * through ThreadManager.execute.
 */
package com.alrivik.feature.bradavan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import app.context2.AppContextHolder;
import app.io2.IoUtils2;
import app.file2.FileUtils3;

public final class ImageSaveTask implements Runnable {

    // 图片格式(png或jpg)
    public final String format;
    // 要保存的位图
    public final Bitmap bitmap;
    // 保存文件路径
    public final String filePath;
    // 保存完成回调
    public final ValueCallback callback;
    // 源图片URL
    public final String sourceUrl;

    public ImageSaveTask(String format, Bitmap bitmap, String filePath, ValueCallback callback, String sourceUrl) {
        super();
        this.format = format;
        this.bitmap = bitmap;
        this.filePath = filePath;
        this.callback = callback;
        this.sourceUrl = sourceUrl;
    }

    // 方法来源：Runnable接口的run方法实现
    // 方法作用: 根据格式参数选择PNG或Jpeg编码保存图片，
    //          之后发送媒体扫描广播并回调通知结果；格式不支持时回调失败
    @Override
    public final void run() {
        File imageFile;
        // Declared before the try so that the finally block can close whatever was opened, and
        // still null if opening failed.
        FileOutputStream outputStream = null;
        if ("png".equalsIgnoreCase(this.format)) {
            // PNG - 无损压缩格式
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
            // 图片质量参数，Jpeg使用0-100之间的值，值越大质量越好；PNG格式中该参数无效
            int quality = 100;
            imageFile = new File(this.filePath);
            try {
                // Missing parent folders are created before the file; a path with no parent skips
                // this step.
                File parentDir = imageFile.getParentFile();
                if (parentDir != null) {
                    String parentPath = parentDir.getAbsolutePath();
                    FileUtils3.mkdirs(parentPath);
                }
                FileUtils3.createFile(imageFile);
                // Opening the stream can throw FileNotFoundException, the only exception this
                // branch catches, and it is reported as failure.
                outputStream = new FileOutputStream(imageFile);
                this.bitmap.compress(compressFormat, quality, outputStream);
                imageFile.exists();
            } catch (FileNotFoundException e) {
                if (this.callback != null) {
                    callback.onReceiveValue(PictureSaveUtil.buildResultBundle(false, this.sourceUrl, null));
                }
                // Returning here skips the media scan and the success report, so the callback gets
                // a single result.
                return;
            } finally {
                // Runs on both the failure and the success path, so the stream is closed before
                // the scan is posted.
                IoUtils2.closeQuietly(outputStream);
            }
        } else if ("jpg".equalsIgnoreCase(this.format)) {
            // JPEG - 有损压缩格式
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            // 图片质量参数，90表示Jpeg压缩质量为90%，平衡质量和文件大小
            int quality = 90;
            // Follows the same steps as the PNG branch; only the compress format and the quality
            // differ.
            imageFile = new File(this.filePath);
            try {
                File parentDir = imageFile.getParentFile();
                if (parentDir != null) {
                    String parentPath = parentDir.getAbsolutePath();
                    FileUtils3.mkdirs(parentPath);
                }
                FileUtils3.createFile(imageFile);
                outputStream = new FileOutputStream(imageFile);
                this.bitmap.compress(compressFormat, quality, outputStream);
                imageFile.exists();
            } catch (FileNotFoundException e) {
                if (this.callback != null) {
                    callback.onReceiveValue(PictureSaveUtil.buildResultBundle(false, this.sourceUrl, null));
                }
                return;
            } finally {
                IoUtils2.closeQuietly(outputStream);
            }
        } else {
            // Any other format, for example webp or an uppercase-free empty string, ends here with
            // a failure Bundle and no file written.
            if (this.callback != null) {
                callback.onReceiveValue(PictureSaveUtil.buildResultBundle(false, this.sourceUrl, null));
            }
            return;
        }
        // 通知媒体库扫描新保存的图片
        Context ctx = AppContextHolder.getContext();
        // Scans the exact path just written, as a separate task posted through ThreadManager.
        MediaScanTask scanTask = new MediaScanTask(ctx, this.filePath);
        ThreadManager.post(0, scanTask);
        // On success, saved_file_name holds the full file path and image_url holds the source URL.
        if (this.callback != null) {
            callback.onReceiveValue(PictureSaveUtil.buildResultBundle(true, this.sourceUrl, this.filePath));
        }
    }
}
