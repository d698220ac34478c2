/*
 * Function that does nothing and returns Unit.
 */
package com.alrivik.feature.mellazo2.tools;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NoopAction implements Function0 {

    public NoopAction() {
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
