package com.alrivik.feature.ucache;

import android.animation.ValueAnimator;

import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.alrivik.base.rxutils.RxCustomException;

import rx.Emitter;
import rx.Emitter2;

public final class BundleInfoGetterCallback implements IUCacheBundleInfoGetter {
    public final Emitter2 emitter;

    public BundleInfoGetterCallback(BundleContext context, ValueAnimator animator, Emitter2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onCacheTypeChosen(UCacheBundleInfo uCacheBundleInfo, CacheType cacheType) {
        Emitter emitter2 = this.emitter;
        if (uCacheBundleInfo == null) {
            emitter2.onError(new RxCustomException(-120, "not exist bundle"));
        } else {
            emitter2.onNext(uCacheBundleInfo);
            emitter2.onComplete();
        }

    }
}
