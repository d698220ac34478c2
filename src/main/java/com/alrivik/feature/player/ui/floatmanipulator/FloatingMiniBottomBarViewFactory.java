/*
 * Builds a fresh FloatingMiniBottomBarView from the stored Context on every invoke call and
 * returns it as a plain Object, as the raw Function0 interface requires.
 */
package com.alrivik.feature.player.ui.floatmanipulator;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class FloatingMiniBottomBarViewFactory implements Function0 {
    public final Context context;

    public FloatingMiniBottomBarViewFactory(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new FloatingMiniBottomBarView(this.context);
    }
}
