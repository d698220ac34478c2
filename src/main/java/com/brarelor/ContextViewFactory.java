/*
 * Factory that builds a new SaveFormatDialog from the stored context on every call, so no two
 * callers get the same dialog.
 */
package com.brarelor;

import android.content.Context;

import dialog.SaveFormatDialog;

import kotlin.jvm.functions.Function0;

public final class ContextViewFactory implements Function0 {
    public final Context context;

    public ContextViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return new SaveFormatDialog(context);
    }
}
