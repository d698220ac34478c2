/*
 * Returns a new coroutine scope bound to AppDispatchers.io on each invoke, so calls never share a
 * scope.
 */
package com.brarelor.panel.text;

import kotlin.jvm.functions.Function0;

import dispatcher.AppDispatchers;
import kotlinx.coroutines.CoroutineScopeKt;

public final class DefaultScopeFactory implements Function0 {
    @Override
    public final Object invoke() {
        return CoroutineScopeKt.CoroutineScope(AppDispatchers.io);
    }
}
