/*
 * Receives the outcome of a crop and answers the JS caller. A failed crop, or one that leaves the
 * points and angle unchanged, is answered at once through ImageCropController.buildCropResult.
 * Otherwise the bitmap goes through CropImageFunction and WordHtmlCallback on the worker executor.
 * The answer then comes back on the main thread through CacheIdCallback or FailureCallback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.graphics.Bitmap;

import app.jssdk.ResultCallback;

import com.alrivik.feature.study.edit.EditStatHelper;
import com.alrivik.feature.study.edit.crop.CropRequest;
import com.alrivik.feature.study.edit.crop.CropResultCallback;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

class CropResultHandler implements CropResultCallback {
    final ImageCropController owner;
    /**
     * The points and angle captured at creation are the baseline that the reported result is
     * compared against.
     */
    final float[] cropPoints;
    final int angle;
    final Bitmap bitmap;
    final ResultCallback callback;

    CropResultHandler(final ImageCropController owner, float[] cropPoints, final int angle, final Bitmap bitmap, final ResultCallback callback) {
        this.owner = owner;
        this.cropPoints = cropPoints;
        this.angle = angle;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void onCropResult(boolean success, float[] cornerPoints, final int angle, float[] bounds, CropRequest request) {
        JSONObject data = new JSONObject();
        final ResultCallback callback = this.callback;
        try {
            if (success) {
                // If the bounds match the stored points and the angle is unchanged (for example 90
                // before and after), no image work is done.
                if (!EditStatHelper.floatArraysDiffer(this.cropPoints, bounds) && this.angle == angle) {
                    callback.onResult(ImageCropController.buildCropResult(this.owner, true, false, null, null, 0));
                    return;
                }
                // CropImageFunction receives the new angle and bounds from the result. Only
                // subscribeOn and observeOn decide which thread does the work and which thread
                // gets the answer.
                Observable observable = Observable.just(this.bitmap)
                        .map(new CropImageFunction(angle, bounds))
                        .map(new WordHtmlCallback())
                        .subscribeOn(Schedulers.from(ThreadManager.getWorkerExecutor()))
                        .observeOn(AndroidSchedulers.mainThread());
                // The success subscriber is given the shared data object and the new corner points
                // and angle. The error subscriber is given the original success flag.
                observable.subscribe(new CacheIdCallback(this, data, callback, cornerPoints, angle), new FailureCallback(this, callback, success));
            } else {
                callback.onResult(ImageCropController.buildCropResult(this.owner, true, false, null, null, 0));
            }
        } catch (Throwable t) {
            // Any throw while building or subscribing is reported with false as the first flag and
            // the received success value as the second.
            callback.onResult(ImageCropController.buildCropResult(this.owner, false, success, null, null, 0));
        }
    }
}
