/*
 * Function0 that returns a new TouchGestureHandler built from the stored Context on every invoke,
 * typed as a plain Object.
 */
package com.alrivik.feature.player.ui;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class ContextViewModelFactory implements Function0 {
    public final Context context;

    public ContextViewModelFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int initFlag = Manipulator.INIT_FLAG;
        return new TouchGestureHandler(context);
    }
}
