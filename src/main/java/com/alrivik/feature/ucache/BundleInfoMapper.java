/*
 * Rx mapping step that turns bundle info into an Observable of that info, as a flatMap step
 * expects. When the bundle is not ready, it downloads it first.
 */
package com.alrivik.feature.ucache;

import android.animation.ValueAnimator;

import com.uc.ucache.bundlemanager.UCacheBundleInfo;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class BundleInfoMapper implements Function {

    public final ValueAnimator animator;

    public BundleInfoMapper(BundleContext context, ValueAnimator animator) {
        this.animator = animator;
    }

    @Override
    public final Object apply(Object arg0) {
        Observable biz = null;
        UCacheBundleInfo it = (UCacheBundleInfo)arg0;
        // An already unzipped bundle is emitted at once. Any other state starts a download, and
        // its callback later emits the unzipped info or an error.
        if (it.getDownloadState() == UCacheBundleInfo.DL_STATE_UNZIPED) {
            biz = Observable.just(it);
        } else {
            biz = Observable.create(new BundleInfoSubscriber(it, null, this.animator));
        }

        return biz;
    }
}
