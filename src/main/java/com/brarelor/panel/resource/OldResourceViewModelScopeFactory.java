/*
 * Builds a new CoroutineScope on each invocation, using the app dispatcher combined with a
 * CoroutineExceptionLogger registered under the CoroutineExceptionHandler key.
 */
package com.brarelor.panel.resource;

import kotlin.jvm.functions.Function0;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScopeKt;


public final class OldResourceViewModelScopeFactory implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        CoroutineContext baseContext = dispatcher.AppDispatchers.dispatcher;
        CoroutineExceptionHandler.Key handlerKey = CoroutineExceptionHandler.Key;
        // Adding the logger to the context makes it the exception handler for coroutines launched
        // in this scope.
        return CoroutineScopeKt.CoroutineScope(baseContext.plus(new CoroutineExceptionLogger(handlerKey)));
    }
}
