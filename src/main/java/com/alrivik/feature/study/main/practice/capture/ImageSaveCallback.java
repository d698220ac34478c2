/*
 * Receives a captured camera frame and writes its bytes to a temp file tracked by a file cache
 * item. It then applies rotation from the frame plus the stored offset, caches the item, and hands
 * it and its position back to the tab manager. A failure at any step is logged and the later steps
 * are skipped.
 */
package com.alrivik.feature.study.main.practice.capture;

import androidx.annotation.NonNull;

import app.scan.booksplit.ExifOrientationWriter;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;

import app.camera8.ExifOrientationUtil;

import app.file2.FileUtils3;

import camera.frame.CameraFrame;
import camera.frame.FrameCallback;

import java.io.File;

import app.context2.Logger2;

class ImageSaveCallback extends FrameCallback {
    /**
     * Added to the frame's rotation as extra degrees; for example, a frame rotation of 90 and a
     * count of 90 give 180.
     */
    final int count;
    /**
     * Passed unchanged to submitCapturedPhoto along with the cached item.
     */
    final int position;
    final QuestionPracticeTabManager manager;

    ImageSaveCallback(QuestionPracticeTabManager questionTabManager, int remaining, int validIndex) {
        this.manager = questionTabManager;
        this.count = remaining;
        this.position = validIndex;
    }

    @Override
    public void onFrame(@NonNull CameraFrame frame, @NonNull byte[] data) {
        try {
            CacheItem.FileCache item = new CacheItem.FileCache(600000L);
            // The temp path is tagged with the cache item's key, which links the file to its cache
            // entry.
            String tempImagePath = TempImageSaver.forBusiness("common").newTempFilePathWithTag(item.getKey());
            File tempImageFile = FileUtils3.toFile(tempImagePath);
            FileUtils3.writeFile(tempImageFile, data, false);
            item.setFilePath(tempImageFile.getAbsolutePath());
            // When JPEG rotation must be fixed, rotation is applied even if count is zero;
            // otherwise the EXIF orientation is written only for a nonzero count.
            if (ExifOrientationUtil.shouldFixJpegRotation()) {
                int degree = frame.getRotation() + count;
                ExifOrientationUtil.applyExifRotation(tempImageFile, degree);
            } else if (count != 0) {
                ExifOrientationWriter.setExifOrientation(tempImageFile, frame.getRotation() + count);
            }
            CacheManager.getInstance().getCacher().put(item);
            QuestionPracticeTabManager.submitCapturedPhoto(manager, item, position);
        } catch (Throwable e) {
            Logger2.error("", e);
        }
    }

    @Override
    public void onError(@NonNull Exception e) {
        Logger2.error("", e);
    }
}
