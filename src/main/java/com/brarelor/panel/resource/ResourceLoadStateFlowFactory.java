/*
 * Creates a new MutableStateFlow that starts at ResourceLoadState.INIT each time it is invoked.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.StateFlowKt;


public final class ResourceLoadStateFlowFactory implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return StateFlowKt.MutableStateFlow(ResourceLoadState.INIT);
    }
}
