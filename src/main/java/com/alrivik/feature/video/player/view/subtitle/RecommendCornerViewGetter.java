/*
 * Each call to invoke looks up the recommend-corner ImageView inside the wrapped view with
 * findViewById, repeating the lookup on every call.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class RecommendCornerViewGetter implements Function0<ImageView> {
    public final View view;

    public RecommendCornerViewGetter(View view) {
        this.view = view;
    }

    @Override
    public final ImageView invoke() {
        return (ImageView) this.view.findViewById(com.bririlin.browser.R.id.iv_recommend_corner);
    }
}
