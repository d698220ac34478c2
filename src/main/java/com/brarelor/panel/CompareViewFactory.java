/*
 * Supplies a new CompareView built from the stored context and null as its second constructor
 * argument. A separate view is made on each invoke.
 */
package com.brarelor.panel;

import android.content.Context;

import com.brarelor.CompareView;

import kotlin.jvm.functions.Function0;

public final class CompareViewFactory implements Function0 {
    public final Context context;

    public CompareViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int defaultValue = AbsToolPanel.DEFAULT_VALUE;
        return new CompareView(this.context, null);
    }
}
