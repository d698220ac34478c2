/*
 * Each invoke builds a new FrameLayout bound to the context given at construction. Callers
 * therefore get a fresh, unattached view every time.
 */
package com.brarelor.panel;

import android.content.Context;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

public final class CommonFrameFactory implements Function0 {
    public final Context context;

    public CommonFrameFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int defaultValue = AbsToolPanel.DEFAULT_VALUE;
        return new FrameLayout(this.context);
    }
}
