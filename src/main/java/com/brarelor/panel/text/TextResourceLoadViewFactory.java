/*
 * Creates a new ResourceLoadView on the stored context on every invoke, passing null and 2 for the
 * other constructor arguments, and returns it typed as ResourceLoadView.
 */
package com.brarelor.panel.text;

import android.content.Context;

import com.brarelor.panel.resource.ResourceLoadView;

import kotlin.jvm.functions.Function0;

public final class TextResourceLoadViewFactory implements Function0<ResourceLoadView> {
    public final Context context;
    public TextResourceLoadViewFactory(Context context) { this.context = context; }
    @Override public final ResourceLoadView invoke() { return new ResourceLoadView(context, null, 2, null); }
}
