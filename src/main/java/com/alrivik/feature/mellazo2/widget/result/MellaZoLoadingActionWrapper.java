/*
 * Wraps another Function0 and runs it on invoke, discarding its result and always returning
 * Unit.INSTANCE; a null wrapped action makes invoke throw.
 */
package com.alrivik.feature.mellazo2.widget.result;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MellaZoLoadingActionWrapper implements Function0 {
    public final Function0 action;

    public MellaZoLoadingActionWrapper(Function0 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        int i = MellaZoResultLoadingView.INIT_MODE;
        this.action.invoke();
        return Unit.INSTANCE;
    }
}
