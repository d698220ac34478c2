/*
 * Task that sets the shared AtomicBoolean to true when invoked; repeated calls leave it true, and
 * nothing here clears it.
 */
package com.brarelor;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FlagSetTask implements Function0 {
    public final AtomicBoolean flag;

    public FlagSetTask(AtomicBoolean flag) {
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        flag.set(true);
        return Unit.INSTANCE;
    }
}
