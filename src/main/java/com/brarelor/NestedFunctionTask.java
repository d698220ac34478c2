/*
 * Wrapper task that runs the stored action, discards whatever it returns, and always returns Unit.
 */
package com.brarelor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NestedFunctionTask implements Function0 {
    public final Function0 action;

    public NestedFunctionTask(Function0 action) {
        this.action = action;
    }

    @Override
    public final Object invoke() {
        action.invoke();
        return Unit.INSTANCE;
    }
}
