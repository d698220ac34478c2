package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.g0_2;

/**
 * Builds the view model's coroutine scope, adding an exception handler so coroutine failures reach
 * it.
 */
public final class ResourceViewModelScopeFactory implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = kotlinx.coroutines.w0_2.c;
        kotlin.coroutines.a_2 baseContext = kotlinx.coroutines.internal.p_2.a;
        g0_2.a_2 handlerKey = g0_2.e2;
        // The handler is added to the base context, so every coroutine in this scope shares it.
        return kotlinx.coroutines.l0_2.a(baseContext.plus(new ResourceViewModel.ScopeExceptionHandler(handlerKey)));
    }
}
