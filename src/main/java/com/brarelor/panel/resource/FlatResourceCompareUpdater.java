/*
 * Sets a FlatResourcePanel's compare view to checked or unchecked when invoked as a Kotlin
 * Function0, letting the panel's override flag win over the captured value.
 */
package com.brarelor.panel.resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FlatResourceCompareUpdater implements Function0 {
    public final boolean checked;
    public final FlatResourcePanel panel;

    public FlatResourceCompareUpdater(boolean checked, FlatResourcePanel panel) {
        this.checked = checked;
        this.panel = panel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = FlatResourcePanel.NO_STATE;
        FlatResourcePanel flatResourcePanel = this.panel;
        boolean checked = this.checked;
        Boolean overrideFlag = flatResourcePanel.getOverrideFlag(checked);
        // A null override keeps the captured value, so checked=true with override false ends up
        // unchecked.
        boolean resolvedChecked = overrideFlag != null ? overrideFlag.booleanValue() : checked;
        flatResourcePanel.getCompareView().setChecked(resolvedChecked);
        return Unit.INSTANCE;
    }
}
