/*
 * Wraps a Kotlin Function0 as a Runnable. run invokes it, discards the result and lets exceptions
 * propagate.
 */
package com.alrivik.feature.player.ui;

import kotlin.jvm.functions.Function0;

public final class FunctionRunnable implements Runnable {
    public final Function0 function;

    public FunctionRunnable(Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        int initFlag = Manipulator.INIT_FLAG;
        function.invoke();
    }
}
