/*
 * Supplier whose result is the constant 0.0f, boxed as a Float on each call.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import kotlin.jvm.functions.Function0;

public final class ZeroProvider implements Function0<Float> {
    @Override // kotlin.jvm.functions.Function0
    public final Float invoke() {
        return Float.valueOf(0.0f);
    }
}
