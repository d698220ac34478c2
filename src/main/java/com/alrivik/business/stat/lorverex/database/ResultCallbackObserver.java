/*
 * Last subscriber of every database chain: it forwards the DbWriteResult emitted on the main
 * thread to a ValueCallback and turns any error into a null value.
 */
package com.alrivik.business.stat.lorverex.database;

import android.webkit.ValueCallback;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

/**
 * 对于数据库操作回调的通用实现，以作为所有操作步骤的最后一步，在观察者中处理回调。
 * 目的：统一通知是否成功
 */
class ResultCallbackObserver implements Observer {

    final ValueCallback callback;

    ResultCallbackObserver(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object result) {
        // With a null callback, onError(null) also does nothing, so the result is dropped; an item
        // that is not a DbWriteResult throws ClassCastException here.
        DbWriteResult r = (DbWriteResult) result;
        if (callback != null) {
            callback.onReceiveValue(r);
        } else {
            onError(null);
        }
    }

    @Override
    public void onError(Throwable error) {
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    @Override
    public void onComplete() {

    }

}
