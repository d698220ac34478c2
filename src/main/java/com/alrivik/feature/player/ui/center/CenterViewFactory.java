/*
 * Function0 that builds a new CenterViewManipulator$centerView$2$1 from the stored context and
 * manipulator on every invoke, returning it as a plain Object for the caller to cast.
 */
package com.alrivik.feature.player.ui.center;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class CenterViewFactory implements Function0 {
    public final Context context;
    public final CenterViewManipulator manipulator;

    public CenterViewFactory(Context context, CenterViewManipulator manipulator) {
        this.context = context;
        this.manipulator = manipulator;
    }

    @Override
    public final Object invoke() {
        int initValue = CenterViewManipulator.INITIAL_VALUE;
        return new CenterViewManipulator$centerView$2$1(context, manipulator);
    }
}
