/*
 * Function that does nothing when invoked except return Unit.
 */
package com.brarelor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EmptyHeaderAction implements Function0 {
    @Override
    public final Object invoke() {
        final int i = BrareLorMainViewControllerV2.defaultFlag;
        return Unit.INSTANCE;
    }
}
