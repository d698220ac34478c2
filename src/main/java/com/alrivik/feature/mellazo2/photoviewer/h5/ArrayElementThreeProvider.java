/*
 * Reads element 3 of the held float array on every call, so later writes to the array show
 * through; an array shorter than four elements throws.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import kotlin.jvm.functions.Function0;

public final class ArrayElementThreeProvider implements Function0<Float> {
    public final float[] values;

    public ArrayElementThreeProvider(float[] fArr) {
        this.values = fArr;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Float invoke() {
        return Float.valueOf(this.values[3]);
    }
}
