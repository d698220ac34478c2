/*
 * Writes a Bitmap to a file path as JPEG or PNG through Bitmap.compress. Each method returns the
 * File, or null when the bitmap is null or any exception is thrown, and the stream is closed in
 * every case.
 */
package com.alrivik.brivanix.utils;

import android.graphics.Bitmap;

import androidx.annotation.FloatRange;

import app.context2.Logger2;
import app.io2.IoUtils2;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSaver {

    /**
     * The 0..1 quality is scaled to the 0..100 integer that compress expects, and the fraction is
     * dropped: 0.857f gives 85. Any file already at filePath is overwritten by FileOutputStream.
     */
    public static File saveJpeg(Bitmap bitmap, String filePath, @FloatRange(from = 0f, to = 1f) float quality) {
        if (bitmap == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, (int) (100 * quality), fos);
            return file;
        } catch (Exception e) {
            Logger2.logException("", e);
            return null;
        } finally {
            IoUtils2.closeQuietly(fos);
        }
    }

    public static File savePng(Bitmap bitmap, String filePath, @FloatRange(from = 0f, to = 1f) float quality) {
        if (bitmap == null) {
            return null;
        }
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            fos = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value here.
            bitmap.compress(Bitmap.CompressFormat.PNG, (int) (100 * quality), fos);
            return file;
        } catch (Exception e) {
            Logger2.logException("", e);
            return null;
        } finally {
            IoUtils2.closeQuietly(fos);
        }
    }
}
