/*
 * Reads element 2 of the held float array on every call, so later writes to the array show
 * through; an array shorter than three elements throws.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import kotlin.jvm.functions.Function0;

public final class ArrayElementTwoProvider implements Function0<Float> {
    public final float[] values;

    public ArrayElementTwoProvider(float[] fArr) {
        this.values = fArr;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Float invoke() {
        return Float.valueOf(this.values[2]);
    }
}
