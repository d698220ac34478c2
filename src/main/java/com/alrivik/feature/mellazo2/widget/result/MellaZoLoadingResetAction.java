/*
 * Function0 whose invoke has no effect and returns Unit.INSTANCE every time it runs.
 */
package com.alrivik.feature.mellazo2.widget.result;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MellaZoLoadingResetAction implements Function0 {
    @Override
    public final Object invoke() {
        int i = MellaZoResultLoadingView.INIT_MODE;
        return Unit.INSTANCE;
    }
}
