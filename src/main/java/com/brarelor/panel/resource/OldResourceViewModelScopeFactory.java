package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.g0_2;

/**
 * Builds the old view model's scope on the app dispatcher, with a handler that logs coroutine
 * failures.
 */
public final class OldResourceViewModelScopeFactory implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = kotlinx.coroutines.w0_2.c;
        kotlin.coroutines.a_2 baseContext = coroutine.AppDispatchers.dispatcher;
        g0_2.a_2 handlerKey = g0_2.e2;
        // Every coroutine in this scope shares one exception logger.
        return kotlinx.coroutines.l0_2.a(baseContext.plus(new OldResourceViewModel.CoroutineExceptionLogger(handlerKey)));
    }
}
