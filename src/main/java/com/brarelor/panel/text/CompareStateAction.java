/*
 * Takes a checked state and hands a CompareApplyAction to runInMain, so the compare view update
 * runs there and not on the calling thread.
 */
package com.brarelor.panel.text;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import app.functions.BooleanCallback;

import kotlin.Unit;

public final class CompareStateAction implements BooleanCallback<Boolean, Unit> {
    public final TextPanel panel;
    public CompareStateAction(TextPanel panel) { this.panel = panel; }
    @Override
    public final Unit invoke(Boolean checked) {
        // Unboxing means a null Boolean throws before anything is scheduled.
        SuspendHelper.instance.runInMain(new CompareApplyAction(panel, checked.booleanValue()));
        return Unit.INSTANCE;
    }
}
