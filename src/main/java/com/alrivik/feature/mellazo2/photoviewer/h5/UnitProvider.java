/*
 * No-argument callback whose only effect is returning Kotlin's Unit.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitProvider implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
