package com.alrivik.feature.mellazo2.base;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Function0 that reads MellaZoBaseWindow.DEFAULT_STATE and always returns Unit.
 */
public final class MellaZoBaseWindowFlagAction implements Function0<Unit> {

    // Only reads MellaZoBaseWindow's static state; the value is unused
    @Override
    public final Unit invoke() {
        int state = MellaZoBaseWindow.DEFAULT_STATE;
        return Unit.INSTANCE;
    }
}
