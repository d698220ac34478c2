package com.alrivik.feature.ucache;

import android.animation.ValueAnimator;

import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;

import rx.Emitter2;
import rx.ObservableSource;

public final class BundleInfoSubscriber implements ObservableSource {

    public final UCacheBundleInfo bundleInfo;
    
    public final ValueAnimator animator;

    public BundleInfoSubscriber(UCacheBundleInfo bundleInfo, BundleContext context, ValueAnimator animator) {
        this.bundleInfo = bundleInfo;
        this.animator = animator;
    }

    @Override
    public final void subscribe(Emitter2 it) {
        UCacheBundleManager manager = UCacheBundleManager.getInstance();
        BundleDownloadCallback callback = new BundleDownloadCallback(null, this.animator, it);
        manager.downloadBundleAsync(this.bundleInfo, null, callback);
    }
}
