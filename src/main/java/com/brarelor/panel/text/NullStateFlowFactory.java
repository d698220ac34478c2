/*
 * Creates a new mutable state flow whose starting value is null on every invoke.
 */
package com.brarelor.panel.text;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.StateFlowKt;


public final class NullStateFlowFactory implements Function0 {
    @Override
    public final Object invoke() {
        return StateFlowKt.MutableStateFlow(null);
    }
}
