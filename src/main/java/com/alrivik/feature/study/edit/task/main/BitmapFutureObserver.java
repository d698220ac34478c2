/*
 * RxJava observer that completes a CallbackToFutureAdapter completer with a bitmap: the emitted
 * bitmap on success, or the fallback bitmap given at construction on error, so this observer never
 * fails the future.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

class BitmapFutureObserver implements Observer {
    final CallbackToFutureAdapter.Completer completer;
    final Bitmap bitmap;

    BitmapFutureObserver(TakePicController takePicController, CallbackToFutureAdapter.Completer completer, Bitmap bitmap) {
        this.completer = completer;
        this.bitmap = bitmap;
    }

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
    }

    @Override
    public void onNext(@NonNull Object o) {
        // Each emitted item is cast to Bitmap, so a non-Bitmap item throws here; only the first
        // set on a completer takes effect.
        Bitmap fillBitmap = (Bitmap) o;
        completer.set(fillBitmap);
    }

    @Override
    public void onError(@NonNull Throwable throwable) {
        // Errors are turned into a normal result carrying the original bitmap.
        completer.set(bitmap);
    }

    /**
     * Completion does nothing, so a stream that completes without emitting leaves the completer
     * unset by this observer.
     */
    @Override
    public void onComplete() {

    }
}
