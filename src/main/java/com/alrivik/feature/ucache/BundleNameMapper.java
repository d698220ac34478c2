/*
 * Mapping step that ignores the value it receives and returns a deferred lookup of the bundle name
 * fixed at construction.
 */
package com.alrivik.feature.ucache;

import android.animation.ValueAnimator;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class BundleNameMapper implements Function {
    public final String bundleName;
    public final ValueAnimator animator;

    public BundleNameMapper(String bundleName, BundleContext context, ValueAnimator animator) {
        this.bundleName = bundleName;
        this.animator = animator;
    }

    @Override
    public final Object apply(Object arg0) {
        String it = (String)arg0;
        
        // Every call looks up the stored name, whatever arrives upstream, but the cast still
        // throws ClassCastException on non-String input.
        return Observable.create(new BundleNameSubscriber(this.bundleName, null, this.animator));
    }
}
