/*
 * A Kotlin Function0 that creates a new FrameLayout from the captured context each time it is
 * invoked. Repeated calls return distinct layouts, never a cached instance.
 */
package com.brarelor.panel;

import android.content.Context;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

public final class CommonFrameLayoutFactory implements Function0 {
    public final Context context;

    public CommonFrameLayoutFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int defaultValue = CommonToolPanel.DEFAULT_VALUE2;
        FrameLayout frameLayout = new FrameLayout(this.context);
        return frameLayout;
    }
}
