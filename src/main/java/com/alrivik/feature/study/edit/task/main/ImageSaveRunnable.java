/*
 * Produces the bitmap for a saved capture on a worker thread and resolves the completer with it.
 * It uses the bitmap it was given, or decodes one from the path when none was given. It resolves
 * at once with an uncorrected bitmap unless crop points exist, cropping is enabled in the camera
 * settings and the kit loader is ready. Otherwise it hands the result to a correction
 * subscription.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.sysinfo.ScreenUtil;
import com.alrivik.feature.study.main.camera.CameraSettings;
import com.alrivik.brivanix.alinnkit.image.BrivaNixImageJsApi;
import com.alrivik.brivanix.utils.ProImageUtils;
import translate.QuarkKitLoader;

public final class ImageSaveRunnable implements Runnable {

    public final TakePicController controller;
    public final Bitmap bitmap;
    public final String path;
    public final float[] points;
    public final CallbackToFutureAdapter.Completer completer;

    public ImageSaveRunnable(TakePicController controller, Bitmap bitmap, String path, float[] points, CallbackToFutureAdapter.Completer completer) {
        this.controller = controller;
        this.bitmap = bitmap;
        this.path = path;
        this.points = points;
        this.completer = completer;
    }

    @Override
    public final void run() {
        TakePicController takePicController = this.controller;
        Bitmap bitmap = this.bitmap;
        // With no bitmap given, the file at path is decoded with the screen's maximum image size
        // as the limit; the decode may still give null, which the next check handles.
        if (bitmap == null) {
            int m = ScreenUtil.getMaxImageSize();
            bitmap = ProImageUtils.decodeRotated(this.path, m);
        }
        boolean cropEnabled = CameraSettings.isCropEnabled();
        // Each of these cases sets the completer with the bitmap as it is, possibly null, so the
        // future never waits on a correction that cannot run.
        if (bitmap == null || this.points == null || this.points.length == 0 || !cropEnabled) {
            this.completer.set(bitmap);
        } else if (!QuarkKitLoader.isReady()) {
            this.completer.set(bitmap);
        } else {
            // The completer is set by BitmapFutureObserver, not here; the observer also receives
            // the uncorrected bitmap.
            BrivaNixImageJsApi.correctBitmap(BrivaNixImageJsApi.toPointFArray(this.points), bitmap, false, 0.0f, "take_anim").subscribe(new BitmapFutureObserver(takePicController, this.completer, bitmap));
        }
    }
}
