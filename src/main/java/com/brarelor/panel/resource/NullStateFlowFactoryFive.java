package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.w1_2;

/**
 * Makes a new state flow whose first value is null.
 */
public final class NullStateFlowFactoryFive implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return w1_2.a(null);
    }
}
