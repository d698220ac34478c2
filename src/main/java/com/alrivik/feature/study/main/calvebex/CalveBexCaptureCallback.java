/*
 * Handles the camera's answer to a capture request. A delivered frame is decoded into a bitmap off
 * the main thread and then handed back to the tab manager on the main thread. Both the frame path
 * and the error path clear the manager's capturing flag, so the next tap can start another
 * capture.
 */
package com.alrivik.feature.study.main.calvebex;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.ucweb.common.util.thread.ThreadManager;

import camera.frame.CameraFrame;
import camera.frame.FrameCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.calvebex.CertificateStats;
import app.calvebex.ShowCalveBexWarningToast;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

class CalveBexCaptureCallback extends FrameCallback {
    final CalveBexTabManager manager;

    CalveBexCaptureCallback(CalveBexTabManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(@NonNull @NotNull Exception e) {
        // Without this reset a failed capture would leave capturing set, and handleCapture would
        // ignore every later tap.
        CalveBexTabManager.setCapturing(manager, false);
    }

    @Override
    public void onFrame(@NonNull CameraFrame frame, @NonNull byte[] data) {
        int rotation = frame.getRotation();
        CalveBexTabManager that = manager;
        CertificateStats.setQueryFrom("capture");
        // subscribeOn runs decodeFrame on the background executor, and observeOn moves delivery to
        // the main thread. Any decode error goes to ShowCalveBexWarningToast instead of
        // deliverBitmap.
        Observable.just(data)
                .flatMap(raw -> CalveBexTabManager.decodeFrame(that, rotation, raw))
                .subscribeOn(Schedulers.from(ThreadManager.getBackgroundExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    CalveBexTabManager.deliverBitmap(that, (Bitmap) bitmap);
                }, new ShowCalveBexWarningToast());
        // The flag is cleared right after subscribing, not when decoding ends, so a new capture
        // may start while this frame is still being decoded.
        CalveBexTabManager.setCapturing(that, false);
    }
}
