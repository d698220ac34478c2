/*
 * Wraps an optional function so that calling it runs the function if present and returns Unit
 * either way.
 */
package com.alrivik.feature.mellazo2.tools;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NullSafeFunction0Caller implements Function0<Unit> {

    public NullSafeFunction0Caller(Function0 action) {
        this.action = action;
    }

    @Override
    public final Unit invoke() {
        Function0 function0 = this.action;
        // A null action makes invoke a no-op instead of throwing.
        if (function0 != null) {
            function0.invoke();
        }
        return Unit.INSTANCE;
    }

    public final Function0 action;
}
