package com.alrivik.feature.player.ui.layers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Returns Unit.INSTANCE and does nothing else, so it serves as a no-op Function0.
 */
public final class UnitSupplier implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
