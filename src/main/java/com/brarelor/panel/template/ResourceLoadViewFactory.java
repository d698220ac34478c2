/*
 * Creates a new ResourceLoadView on the stored context on every invoke, passing null and 2 for the
 * remaining constructor arguments.
 */
package com.brarelor.panel.template;

import android.content.Context;

import com.brarelor.panel.resource.ResourceLoadView;

import kotlin.jvm.functions.Function0;

public final class ResourceLoadViewFactory implements Function0 {
    public final Context context;
    public ResourceLoadViewFactory(Context context) { this.context = context; }
    @Override public final Object invoke() { return new ResourceLoadView(context, null, 2, null); }
}
