/*
 * Creates a new TextView from the stored Context each time it is invoked, so a caller can build
 * the view lazily through a Kotlin Function0.
 */
package com.brarelor.panel.resource;

import android.content.Context;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class ResourcePanelTextViewFactory implements Function0 {
    public final Context context;

    public ResourcePanelTextViewFactory(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = ResourcePanel.DEFAULT_INDEX;
        return new TextView(this.context);
    }
}
