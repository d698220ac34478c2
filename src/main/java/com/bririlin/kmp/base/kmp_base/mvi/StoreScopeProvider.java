/*
 * Each invoke builds a fresh kotlinx MainScope and adds a Store.ErrorHandler under
 * CoroutineExceptionHandler.Key. The result is returned as a plain Object to satisfy the raw
 * Function0 interface.
 */
package com.bririlin.kmp.base.kmp_base.mvi;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Supplies a main scope that carries the store's exception handler.
 */
public final class StoreScopeProvider implements Function0 {
    @Override
    public final Object invoke() {
        final CoroutineScope scope = CoroutineScopeKt.MainScope();
        final CoroutineExceptionHandler.Key storeKey = CoroutineExceptionHandler.Key;
        return CoroutineScopeKt.plus(scope, new Store.ErrorHandler(storeKey));
    }
}
