/*
 * Creates a new MutableStateFlow whose initial value is null on every invocation, as a Kotlin
 * Function0.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.StateFlowKt;


public final class NullStateFlowFactoryThree implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return StateFlowKt.MutableStateFlow(null);
    }
}
