package com.brarelor.panel.template;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScopeKt;


/**
 * Lazily supplies a coroutine scope bound to the dispatcher returned by Dispatchers.getDefault().
 */
public final class MainScopeFactory implements Function0 {
    @Override
    public final Object invoke() {
        return CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
    }
}
