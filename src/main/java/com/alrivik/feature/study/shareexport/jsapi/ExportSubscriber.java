/*
 * Completes a CallbackToFutureAdapter future as an RxJava Observer: an emitted list is wrapped in
 * an ImagePairResult and set as the future's value, and an error sets its exception. The handler
 * argument is not stored.
 */
package com.alrivik.feature.study.shareexport.jsapi;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;

import io.reactivex.Observer;

class ExportSubscriber implements Observer {

    final CallbackToFutureAdapter.Completer completer;

    ExportSubscriber(CameraJsapiQuanoVelHandler cameraJsapiQuanoVelHandler, CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
    }

    /**
     * The subscription is not kept, so the load cannot be disposed from here.
     */
    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
    }

    /**
     * Only the first emission decides the future's value, because a completer ignores later set
     * calls once the future is complete.
     */
    @Override
    public void onNext(@NonNull Object o) {
        List list = (List) o;
        CameraJsapiQuanoVelHandler.ImagePairResult image_pair_result = new CameraJsapiQuanoVelHandler.ImagePairResult();
        image_pair_result.pairs = list;
        completer.set(image_pair_result);
    }

    @Override
    public void onError(@NonNull Throwable th) {
        this.completer.setException(th);
    }

    @Override
    public void onComplete() {
    }
}
