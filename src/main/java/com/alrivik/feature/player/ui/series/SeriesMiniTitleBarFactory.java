/*
 * Supplies a new SeriesMiniTitleBarView built on the stored context on every invoke call, for any
 * consumer that takes a Kotlin Function0 as a view creator.
 */
package com.alrivik.feature.player.ui.series;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class SeriesMiniTitleBarFactory implements Function0 {
    public final Context context;

    public SeriesMiniTitleBarFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = SeriesMiniManipulator.ZERO;
        return new SeriesMiniTitleBarView(this.context);
    }
}
