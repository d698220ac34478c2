/*
 * No-argument function whose invocation just returns Unit.
 */
package com.brarelor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EmptyMainViewAction implements Function0 {
    @Override
    public final Object invoke() {
        final int i = BrareLorMainViewController.DEFAULT_MODE;
        return Unit.INSTANCE;
    }
}
