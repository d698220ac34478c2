/*
 * Creates a new mutable state flow starting at ResourceLoadState.INIT on every invoke, so each
 * caller gets its own flow.
 */
package com.brarelor.panel.text;

import com.brarelor.panel.resource.ResourceLoadState;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.StateFlowKt;


public final class LoadStateFlowFactory implements Function0 {
    @Override
    public final Object invoke() {
        return StateFlowKt.MutableStateFlow(ResourceLoadState.INIT);
    }
}
