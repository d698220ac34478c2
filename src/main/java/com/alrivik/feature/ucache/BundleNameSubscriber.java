/*
 * On each subscription, asks the bundle manager singleton to load the bundle with the stored name.
 * A BundleInfoGetterCallback routes the result to that subscriber's emitter, which emits the info
 * or an error.
 */
package com.alrivik.feature.ucache;

import android.animation.ValueAnimator;

import com.uc.ucache.bundlemanager.UCacheBundleManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class BundleNameSubscriber implements ObservableOnSubscribe {


    public final String bundleName;
    public final ValueAnimator animator;

    public BundleNameSubscriber(String bundleName, BundleContext context, ValueAnimator animator) {
        this.bundleName = bundleName;
        this.animator = animator;
    }

    @Override
    public final void subscribe(ObservableEmitter it) {
        UCacheBundleManager manager = UCacheBundleManager.getInstance();
        BundleInfoGetterCallback callback = new BundleInfoGetterCallback(null, this.animator, it);
        manager.loadBundleByName(this.bundleName, null, callback, null);
    }
}
