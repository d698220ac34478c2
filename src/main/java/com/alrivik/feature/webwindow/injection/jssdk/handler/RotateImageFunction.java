/*
 * An RxJava step that rotates a downloaded image file in place. An empty Optional fails with
 * "download error", and a zero rotation passes the file through unchanged. Otherwise the file is
 * decoded, rotated, and saved back as a JPEG at the same path. The file is returned if it exists
 * after saving; otherwise an empty Optional is returned.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.alrivik.brivanix.utils.ImageSaver;

import java.io.File;

import app.file2.FileUtils3;
import io.reactivex.functions.Function;
import util.optional.Optional;

public final class RotateImageFunction implements Function<Optional<File>, Optional<File>> {
    public final int rotation;

    public RotateImageFunction(int rotation) {
        this.rotation = rotation;
    }

    @Override // functions.Function2
    public final Optional<File> apply(Optional<File> downloaded) throws Exception {
        Optional<File> result = downloaded;
        if (!result.isPresent()) {
            throw new Exception("download error");
        }
        int rotation = this.rotation;
        if (rotation != 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(result.get().getAbsolutePath());
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                // The angle is negated, so a rotation of 90 turns the bitmap 90 degrees
                // counterclockwise.
                matrix.postRotate(-rotation);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                // The old file is deleted before saving, so the new JPEG takes its path; if the
                // save fails, exists() is false and an empty Optional is returned.
                FileUtils3.deleteFile(result.get());
                ImageSaver.saveJpeg(rotated, result.get().getAbsolutePath(), 1.0f);
                return !result.get().exists() ? Optional.empty() : result;
            }
            // A file that BitmapFactory can't decode fails the stream rather than passing through
            // unrotated.
            throw new Exception("bitmap decode error");
        }
        return result;
    }
}
