package com.brarelor.panel.template;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.w0_2;

/**
 * Lazily supplies a coroutine scope bound to the dispatcher returned by w0_2.a().
 */
public final class MainScopeFactory implements Function0 {
    @Override
    public final Object invoke() {
        return kotlinx.coroutines.l0_2.a(w0_2.a());
    }
}
