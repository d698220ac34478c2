/*
 * Library-load callback that drives an Rx emitter. A successful load emits the stored value, and a
 * failed load ends the stream with an RxCustomException carrying code -9.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;

import io.reactivex.ObservableEmitter;

class DynamicLibLoadCallback implements DynamicLibLoader.LoadCallback {

    final ObservableEmitter emitter;

    final Object value;

    DynamicLibLoadCallback(ObservableEmitter emitter, Object value) {
        this.emitter = emitter;
        this.value = value;
    }

    @Override
    public void onLoadSuccess() {
        final ObservableEmitter emitter = this.emitter;
        // No onComplete follows the value, so the stream stays open after emitting it.
        emitter.onNext(value);
    }

    @Override
    public void onLoadFail(String s) {
        // The loader's failure message is not used; every failure maps to the same code and text.
        RxCustomException rxCustomException = new RxCustomException(-9, "初始化失败");
        Throwable throwable = rxCustomException;
        emitter.onError(throwable);
    }
}
