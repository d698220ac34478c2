/*
 * A no-argument Kotlin function that does nothing and returns Unit, for callers that require a
 * Function0.
 */
package com.alrivik.feature.videotemplate.export;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReturnUnitFunction implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
