/*
 * Kotlin Function0 returning a Glide RequestManager for the application context, typed as Object,
 * so callers cast it.
 */
package com.alrivik.feature.selsara.detail.widget;

import com.bumptech.glide.Glide;

import app.context2.AppContextHolder;

import kotlin.jvm.functions.Function0;

public final class ReadGlideFactory implements Function0 {
    @Override
    public final Object invoke() {
        int i = AssetReadItemView.initMarker;
        return Glide.with(AppContextHolder.getContext());
    }
}
