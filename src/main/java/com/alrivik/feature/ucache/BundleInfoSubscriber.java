/*
 * Deferred download: on each subscription, the bundle manager singleton downloads the held bundle
 * asynchronously. A BundleDownloadCallback relays the result to that subscriber's emitter.
 */
package com.alrivik.feature.ucache;

import android.animation.ValueAnimator;

import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class BundleInfoSubscriber implements ObservableOnSubscribe {

    public final UCacheBundleInfo bundleInfo;
    
    public final ValueAnimator animator;

    public BundleInfoSubscriber(UCacheBundleInfo bundleInfo, BundleContext context, ValueAnimator animator) {
        this.bundleInfo = bundleInfo;
        this.animator = animator;
    }

    @Override
    public final void subscribe(ObservableEmitter it) {
        UCacheBundleManager manager = UCacheBundleManager.getInstance();
        BundleDownloadCallback callback = new BundleDownloadCallback(null, this.animator, it);
        // The emitter is not terminated here; the callback ends it later.
        manager.downloadBundleAsync(this.bundleInfo, null, callback);
    }
}
