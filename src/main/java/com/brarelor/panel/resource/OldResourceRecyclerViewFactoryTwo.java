/*
 * Creates a new RecyclerView from the stored Context each time it is invoked, so a caller can
 * build the view lazily through a Kotlin Function0.
 */
package com.brarelor.panel.resource;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;

public final class OldResourceRecyclerViewFactoryTwo implements Function0 {
    public final Context context;

    public OldResourceRecyclerViewFactoryTwo(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = OldResourcePanel.DEFAULT_FLAGS;
        return new RecyclerView(this.context);
    }
}
