/*
 * Creates a MiniTopBarView with the held Context whenever invoke is called; each call yields a
 * distinct instance, and the Context given at construction is the only state kept.
 */
package com.alrivik.feature.player.ui.floatmanipulator;

import android.content.Context;

import com.alrivik.feature.video.player.manipulator.minimanipulator.topbar.MiniTopBarView;

import kotlin.jvm.functions.Function0;

public final class MiniTopBarViewFactory implements Function0 {
    public final Context context;

    public MiniTopBarViewFactory(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new MiniTopBarView(this.context);
    }
}
