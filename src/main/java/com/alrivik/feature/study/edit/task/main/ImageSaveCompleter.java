/*
 * Resolves a ListenableFuture of the capture bitmap. It starts an ImageSaveRunnable on a
 * ThreadManager worker and passes it the controller, bitmap, path, points and completer.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.ucweb.common.util.thread.ThreadManager;

public final class ImageSaveCompleter implements CallbackToFutureAdapter.Resolver {

    public final TakePicController controller;
    public final Bitmap bitmap;
    public final String path;
    public final float[] points;

    public ImageSaveCompleter(TakePicController controller, Bitmap bitmap, String path, float[] points) {
        this.controller = controller;
        this.bitmap = bitmap;
        this.path = path;
        this.points = points;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        Bitmap bitmap = this.bitmap;
        String path = this.path;
        float[] points = this.points;
        TakePicController takePicController = this.controller;
        // Nothing is set here, so the future stays pending until the runnable or its
        // BitmapFutureObserver sets the completer. The null return is the adapter's optional debug
        // tag.
        ThreadManager.execute(new ImageSaveRunnable(takePicController, bitmap, path, points, completer));
        return null;
    }
}
