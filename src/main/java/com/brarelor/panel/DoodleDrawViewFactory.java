/*
 * On each invoke, creates a new DoodleDrawView from the captured context with null as its second
 * constructor argument. Every call yields its own instance.
 */
package com.brarelor.panel;

import android.content.Context;

import com.brarelor.panel.view.doodledraw.DoodleDrawView;

import kotlin.jvm.functions.Function0;

public final class DoodleDrawViewFactory implements Function0 {
    public final Context context;

    public DoodleDrawViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int defaultValue = AbsToolPanel.DEFAULT_VALUE;
        return new DoodleDrawView(this.context, null);
    }
}
