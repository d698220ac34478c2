/*
 * Adapts a reactive stream of Boolean values into SignResult values handed to a value callback.
 * Each onNext delivers exactly one result, so a stream that emits twice answers twice. An error
 * delivers a false result. Subscription and completion deliver nothing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.bririlin.kmp.base.utils.ValueCallback2;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

class BooleanSubscriber implements Observer {
    final ValueCallback2 valueCallback;

    BooleanSubscriber(ImageCropController.SignSaveHandler signSaveHandler, ValueCallback2 valueCallback2) {
        this.valueCallback = valueCallback2;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onError(Throwable th) {
        ImageCropController.SignResult signResult = new ImageCropController.SignResult(false);
        this.valueCallback.onReceiveValue(signResult);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(Object obj) {
        Boolean bool = (Boolean) obj;
        Boolean bool2 = Boolean.TRUE;
        // Only the Boolean.TRUE instance gives a true result; a FALSE or null emission takes this
        // branch and reports false.
        if (bool != bool2) {
            ValueCallback2 valueCallback2 = this.valueCallback;
            ImageCropController.SignResult signResult = new ImageCropController.SignResult(false);
            valueCallback2.onReceiveValue(signResult);
            return;
        }
        ValueCallback2 valueCallback22 = this.valueCallback;
        ImageCropController.SignResult signResult2 = new ImageCropController.SignResult(true);
        valueCallback22.onReceiveValue(signResult2);
    }
}
