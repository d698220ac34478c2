/*
 * Implements FlowCollector with an emit that throws a NullPointerException on every call.
 */
package com.bririlin.scank;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class StubFlowCollector<T> implements FlowCollector {

    @Override
    public final Object emit(Object value, Continuation continuation) {
        throw null;
    }
}
