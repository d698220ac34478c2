/*
 * Kotlin Function0 returning a Glide RequestManager bound to the application context, typed as
 * Object, so callers cast it.
 */
package com.alrivik.feature.selsara.detail.widget;

import com.bumptech.glide.Glide;

import app.context2.AppContextHolder;

import kotlin.jvm.functions.Function0;

public final class ThumbGlideFactory implements Function0 {
    @Override
    public final Object invoke() {
        int i = AssetThumbItemView.DEFAULT_VALUE;
        return Glide.with(AppContextHolder.getContext());
    }
}
