/*
 * Creates a new UndoRedoView from the stored context, with null as its second constructor
 * argument, on each invoke. Instances are not reused.
 */
package com.brarelor.panel;

import android.content.Context;

import com.brarelor.UndoRedoView;

import kotlin.jvm.functions.Function0;

public final class UndoRedoViewFactory implements Function0 {
    public final Context context;

    public UndoRedoViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int defaultValue = AbsToolPanel.DEFAULT_VALUE;
        return new UndoRedoView(this.context, null);
    }
}
