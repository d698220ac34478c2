/*
 * Creates a new ImageView from the stored Context each time it is invoked, so a caller can build
 * the view lazily through a Kotlin Function0.
 */
package com.brarelor.panel.resource;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public final class ResourceLoadViewImageViewFactory implements Function0 {
    public final Context context;

    public ResourceLoadViewImageViewFactory(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = ResourceLoadView.DEFAULT_FLAGS;
        return new ImageView(this.context);
    }
}
