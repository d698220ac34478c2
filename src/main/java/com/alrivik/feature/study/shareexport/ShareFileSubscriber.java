/*
 * Turns a stream of optional files into a single value callback. Each present file gives its
 * absolute path, and an empty optional or a stream error gives null.
 */
package com.alrivik.feature.study.shareexport;

import android.webkit.ValueCallback;

import java.io.File;

import io.reactivex.disposables.Disposable;
import util.optional.Optional;
import io.reactivex.Observer;

class ShareFileSubscriber implements Observer {

    final ValueCallback callback;

    ShareFileSubscriber(ShareDownloadTaskManager shareDownloadTaskManager, ValueCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(Object obj) {
        // Each emission calls the callback once, so a stream with several items reports several
        // times.
        Optional fileOptional = (Optional) obj;
        if (fileOptional.isPresent()) {
            String filePath = ((File) fileOptional.get()).getAbsolutePath();

            callback.onReceiveValue(filePath);
        } else {
            onError(new Throwable("2"));
        }

    }

    @Override
    public void onError(Throwable throwable) {
        throwable.getMessage();
        callback.onReceiveValue(null);
    }

    @Override
    public void onComplete() {

    }
}
