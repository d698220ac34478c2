/*
 * Creates a new LinearLayout from the stored Context each time it is invoked, so a caller can
 * build the view lazily through a Kotlin Function0.
 */
package com.brarelor.panel.resource;

import android.content.Context;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;

public final class FlatResourceLinearLayoutFactoryOne implements Function0 {
    public final Context context;

    public FlatResourceLinearLayoutFactoryOne(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = FlatResourcePanel.NO_STATE;
        return new LinearLayout(this.context);
    }
}
