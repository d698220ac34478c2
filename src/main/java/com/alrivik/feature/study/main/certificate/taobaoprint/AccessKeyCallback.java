/*
 * Adapts a ResultCallback from the access-key request to an ObservableEmitter. A response with
 * code 0 emits its data and completes. Any other code, or a transport error, becomes an error on
 * the emitter.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import com.alrivik.feature.selsara.api.ResultCallback;

import io.reactivex.ObservableEmitter;

class AccessKeyCallback implements ResultCallback {
    final ObservableEmitter emitter;

    AccessKeyCallback(CloudPrintManagerImpl manager, ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onError(int code, String msg) {
        // Example: code 500 with msg "timeout" becomes the message "500 timeout".
        Throwable e = new Throwable(code + " " + msg);
        ObservableEmitter emitter = this.emitter;
        emitter.onError(e);
        // onComplete follows onError. In RxJava 2 a create emitter ignores signals after its first
        // terminal event, so only the error reaches the subscriber.
        emitter.onComplete();
    }

    @Override
    public void onSuccess(Object obj) {
        GetAccessKeyResponse response = (GetAccessKeyResponse) obj;
        int code = response.getCode();
        ObservableEmitter emitter = this.emitter;
        // Example: code 3 with msg "bad" produces the error invalid_response_bad. Only code 0
        // emits a value.
        if (code == 0) {
            emitter.onNext(response.getData());
        } else {
            emitter.onError(new Throwable("invalid_response_" + response.getMsg()));
        }
        emitter.onComplete();
    }
}
