/*
 * On each invoke, this supplier returns a new FrameLayout built from the stored context. It keeps
 * no reference to the views it creates.
 */
package com.brarelor.panel;

import android.content.Context;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function0;

public final class ContainerFrameFactory implements Function0 {
    public final Context context;

    public ContainerFrameFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int defaultFlags = ToolPanelCheckView.DEFAULT_FLAGS;
        return new FrameLayout(this.context);
    }
}
