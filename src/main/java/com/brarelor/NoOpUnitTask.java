/*
 * Empty task whose invoke has no side effects and only returns Unit.
 */
package com.brarelor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NoOpUnitTask implements Function0 {
    @Override
    public final Object invoke() {
        final Unit none = Unit.INSTANCE;
        return none;
    }
}
