package com.alrivik.feature.mellazo2.photoviewer.h5;


import kotlin.jvm.functions.Function0;

/**
 * Returns the x position (element 0) stored in the array (read at each call) as a Float. Needs an array of length at least 1.
 */
public final class ArrayLeftProvider implements Function0<Float> {
    public final int[] location;

    public ArrayLeftProvider(int[] location) {
        this.location = location;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Float invoke() {
        return Float.valueOf((float) this.location[0]);
    }
}
