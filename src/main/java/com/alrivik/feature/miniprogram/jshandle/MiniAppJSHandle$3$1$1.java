/*
 * Background step for a photo taken without cropping. run decodes the file at val$path, turns it
 * upright using its EXIF rotation, and writes it back to the same path at quality 90 through
 * saveBitmap. saveBitmap saves to a temp file first and then moves or copies it over the original.
 * The reply runnable is posted afterwards whether or not decoding worked.
 */
package com.alrivik.feature.miniprogram.jshandle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ucweb.common.util.thread.ThreadManager;

import app.support3.BitmapUtils;
import app.fileio2.FileUtils2;
import app.image2.ImageUtils2;

import java.io.File;

class MiniAppJSHandle$3$1$1 implements Runnable {
    final MiniAppJSHandle$3$1 this$2;

    MiniAppJSHandle$3$1$1(MiniAppJSHandle$3$1 miniAppJSHandle$3$1) {
        this.this$2 = miniAppJSHandle$3$1;
    }

    @Override
    public void run() {
        // Leaving here also skips the reply, since the reply is posted only at the end of run.
        if (this.this$2.val$activity.isFinishing()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(this.this$2.val$path, options);
        if (bitmap != null) {
            int rotation = ImageUtils2.getExifRotation(this.this$2.val$path);
            if (rotation != 0) {
                Bitmap rotated = ImageUtils2.rotateBitmap(bitmap, rotation);
                // The original is recycled only when rotateBitmap returned a new bitmap; a null
                // result keeps the unrotated one and saves that.
                if (rotated != null) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            }
            // write the (possibly rotated) bitmap back to the photo path
            saveBitmap(bitmap, 90);
        }
        ThreadManager.post(2, new MiniAppJSHandle$3$1$1$1(this));
    }

    private void saveBitmap(Bitmap bitmap, int i) {
        String newImagePath = ImageJSHandle.getNewImagePath(this.this$2.this$1.this$0);
        // A failed save leaves the photo untouched. A successful move needs no cleanup; only the
        // copy fallback deletes the temp file.
        if (BitmapUtils.saveBitmap(bitmap, newImagePath, i) && !BitmapUtils.moveFile(new File(newImagePath), new File(this.this$2.val$path))) {
            if (BitmapUtils.copyFile(newImagePath, this.this$2.val$path)) {
                FileUtils2.deleteTempFile(newImagePath);
                return;
            }
            Log.e("MiniAppJSHandle", "move file failed, destFile=" + this.this$2.val$path + ", tempPath=" + newImagePath);
        }
    }
}
