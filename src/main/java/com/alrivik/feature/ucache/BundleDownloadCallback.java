/*
 * Turns the result of one asynchronous bundle download into Rx events on a single emitter. An
 * unzipped bundle is emitted, and any other outcome becomes an error.
 */
package com.alrivik.feature.ucache;

import android.animation.ValueAnimator;

import com.uc.ucache.bundlemanager.BundleProgressListener;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.alrivik.base.rxutils.RxCustomException;

import io.reactivex.ObservableEmitter;

class BundleDownloadCallback implements BundleProgressListener {
    final ObservableEmitter emitter;

    BundleDownloadCallback(BundleContext context, ValueAnimator animator, ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onBundleReady(UCacheBundleInfo bundleInfo) {
        ObservableEmitter emitter2 = this.emitter;
        // A null result, or any state other than unzipped, counts as a failure and is reported
        // with error code -121.
        if (bundleInfo == null || bundleInfo.getDownloadState() != UCacheBundleInfo.DL_STATE_UNZIPED) {
            emitter2.onError(new RxCustomException(-121, "download bundle error"));
        } else {
            emitter2.onNext(bundleInfo);
        }

        // RxJava ignores onComplete once onError has terminated the emitter, so only the success
        // path actually completes.
        emitter2.onComplete();
    }
}
