/*
 * Supplies a new RecyclerView built on the stored context every time invoke is called, for code
 * that takes a Function0 supplier.
 */
package com.brarelor.panel.template;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;

public final class TemplateRecyclerViewFactory implements Function0 {
    public final Context context;
    public TemplateRecyclerViewFactory(Context context) { this.context = context; }
    @Override public final Object invoke() { return new RecyclerView(context); }
}
