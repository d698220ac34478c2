/*
 * Factory that returns a fresh, empty FrameLayout built from the stored context each time it is
 * invoked.
 */
package com.brarelor;

import android.content.Context;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

public final class FrameLayoutFactory implements Function0 {
    public final Context context;

    public FrameLayoutFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new FrameLayout(context);
    }
}
