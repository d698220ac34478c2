/*
 * Supplies a new ParamAdjustContainer created from the stored context on every invoke, so the view
 * is only built when invoke is called.
 */
package com.brarelor.panel.template;

import android.content.Context;

import com.brarelor.panel.view.paramadjust.ParamAdjustContainer;

import kotlin.jvm.functions.Function0;

public final class ParamAdjustContainerFactory implements Function0 {
    public final Context context;
    public ParamAdjustContainerFactory(Context context) { this.context = context; }
    @Override public final Object invoke() { return new ParamAdjustContainer(context); }
}
