package com.brarelor;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.g0_2;
import kotlinx.coroutines.k0_2;
import kotlinx.coroutines.l0_2;

/**
 * Builds a new scope whose exceptions go to the main panel's error handler.
 */
public final class MainPanelLaunchFunction implements Function0 {
    @Override
    public final Object invoke() {
        final int i = MainPanelViewV2.DEFAULT_FLAG;
        k0_2 scope = l0_2.b();
        g0_2.a_2 handlerKey = g0_2.e2;
        MainPanelViewV2.CoroutineErrorHandler handler = new MainPanelViewV2.CoroutineErrorHandler(handlerKey);
        return l0_2.g(scope, handler);
    }
}
