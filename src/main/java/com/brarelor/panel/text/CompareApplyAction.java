/*
 * Enables or disables the text panel's compare view using the flag fixed at construction.
 * CompareStateAction is the class that schedules it.
 */
package com.brarelor.panel.text;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CompareApplyAction implements Function0 {
    public final TextPanel panel;
    public final boolean checked;
    public CompareApplyAction(TextPanel panel, boolean checked) { this.panel = panel; this.checked = checked; }
    @Override
    public final Object invoke() { panel.getCompareView().setEnabled(checked); return Unit.INSTANCE; }
}
