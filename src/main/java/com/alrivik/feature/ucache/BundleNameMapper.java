package com.alrivik.feature.ucache;

import android.animation.ValueAnimator;

import functions.Function2;
import rx.Observable2;

public final class BundleNameMapper implements Function2 {
    public final String bundleName;
    public final ValueAnimator animator;

    public BundleNameMapper(String bundleName, BundleContext context, ValueAnimator animator) {
        this.bundleName = bundleName;
        this.animator = animator;
    }

    @Override
    public final Object apply(Object arg0) {
        String it = (String)arg0;
        
        return Observable2.create(new BundleNameSubscriber(this.bundleName, null, this.animator));
    }
}
