/*
 * Supplies a new SeriesMiniBottomBarView built on the stored context each time invoke runs, so it
 * can be passed anywhere a Kotlin Function0 is expected.
 */
package com.alrivik.feature.player.ui.series;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class SeriesMiniBottomBarFactory implements Function0 {
    public final Context context;

    public SeriesMiniBottomBarFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int i = SeriesMiniManipulator.ZERO;
        return new SeriesMiniBottomBarView(this.context);
    }
}
