package com.brarelor.panel.text;

import kotlin.jvm.functions.Function0;

import dispatcher.AppDispatchers;

/**
 * In spite of its name, this scope runs on the IO dispatcher.
 */
public final class DefaultScopeFactory implements Function0 {
    @Override
    public final Object invoke() {
        return kotlinx.coroutines.l0_2.a(AppDispatchers.io);
    }
}
