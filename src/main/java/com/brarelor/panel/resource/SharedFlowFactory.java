/*
 * Creates a MutableSharedFlow with no replay and no extra buffer, so emit suspends until every
 * subscriber takes the value, and a value emitted with no subscribers is dropped.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.channels.BufferOverflow;


public final class SharedFlowFactory implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
    }
}
