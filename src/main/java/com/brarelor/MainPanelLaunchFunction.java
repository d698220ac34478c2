/*
 * Creates a main-thread coroutine scope and combines it with MainPanelViewV2's error handler,
 * built with CoroutineExceptionHandler.Key, into the returned scope's context.
 */
package com.brarelor;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineScope;


public final class MainPanelLaunchFunction implements Function0<CoroutineScope> {
    @Override
    public final CoroutineScope invoke() {
        final int i = MainPanelViewV2.DEFAULT_FLAG;
        CoroutineScope scope = CoroutineScopeKt.MainScope();
        CoroutineExceptionHandler.Key handlerKey = CoroutineExceptionHandler.Key;
        MainPanelViewV2.CoroutineErrorHandler handler = new MainPanelViewV2.CoroutineErrorHandler(handlerKey);
        return CoroutineScopeKt.plus(scope, handler);
    }
}
