/*
 * Supplies a new SeriesMiniSlideBarView built on the stored context on every invoke call, so the
 * view can be created when a Function0 is asked.
 */
package com.alrivik.feature.player.ui.series;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class SeriesMiniSlideBarFactory implements Function0 {
    public final Context context;

    public SeriesMiniSlideBarFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = SeriesMiniManipulator.ZERO;
        return new SeriesMiniSlideBarView(this.context);
    }
}
