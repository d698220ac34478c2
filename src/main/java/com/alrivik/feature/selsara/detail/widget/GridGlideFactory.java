/*
 * Kotlin Function0 returning a Glide RequestManager bound to the application context from
 * AppContextHolder, so its requests follow the application lifecycle rather than an activity's.
 */
package com.alrivik.feature.selsara.detail.widget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.context2.AppContextHolder;

import kotlin.jvm.functions.Function0;

public final class GridGlideFactory implements Function0<RequestManager> {
    @Override
    public final RequestManager invoke() {
        int i = AssetGridItemView.DEFAULT_INDEX;
        return Glide.with(AppContextHolder.getContext());
    }
}
