/*
 * Factory for a coroutine scope: a MainScope, which runs on the main dispatcher, extended with
 * MainPanelView's exception handler so uncaught coroutine failures reach that handler.
 */
package com.brarelor;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class MainPanelScopeFactory implements Function0 {
    @Override
    public final Object invoke() {
        CoroutineScope mainScope = CoroutineScopeKt.MainScope();
        CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.Key;
        return CoroutineScopeKt.plus(mainScope, new MainPanelView.ScopeExceptionHandler(key));
    }
}
