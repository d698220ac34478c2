/*
 * Each invoke returns a new RelativeLayout created with the context captured in the constructor.
 * No view is shared between calls.
 */
package com.brarelor.panel;

import android.content.Context;
import android.widget.RelativeLayout;

import kotlin.jvm.functions.Function0;

public final class RelativeLayoutFactory implements Function0 {
    public final Context context;

    public RelativeLayoutFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int defaultValue = AbsToolPanel.DEFAULT_VALUE;
        return new RelativeLayout(this.context);
    }
}
