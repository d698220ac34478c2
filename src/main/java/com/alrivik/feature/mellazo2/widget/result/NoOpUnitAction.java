/*
 * Function0 whose invoke does nothing and always returns Unit.INSTANCE.
 */
package com.alrivik.feature.mellazo2.widget.result;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NoOpUnitAction implements Function0 {
    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
