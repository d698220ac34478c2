/*
 * Bridges a bundle lookup callback to an Rx emitter. The found bundle info is emitted and the
 * stream completes; if no bundle exists, the stream fails instead.
 */
package com.alrivik.feature.ucache;

import android.animation.ValueAnimator;

import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.alrivik.base.rxutils.RxCustomException;

import io.reactivex.ObservableEmitter;

public final class BundleInfoGetterCallback implements IUCacheBundleInfoGetter {
    public final ObservableEmitter emitter;

    public BundleInfoGetterCallback(BundleContext context, ValueAnimator animator, ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onCacheTypeChosen(UCacheBundleInfo uCacheBundleInfo, CacheType cacheType) {
        ObservableEmitter emitter2 = this.emitter;
        if (uCacheBundleInfo == null) {
            // Null means the lookup found nothing, so error code -120 ends the stream without any
            // onNext.
            emitter2.onError(new RxCustomException(-120, "not exist bundle"));
        } else {
            emitter2.onNext(uCacheBundleInfo);
            emitter2.onComplete();
        }

    }
}
