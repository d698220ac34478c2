package com.alrivik.feature.mellazo2.photoviewer.h5;


import kotlin.jvm.functions.Function0;

/**
 * Returns the y position (element 1) stored in the array (read at each call) as a Float. Needs an array of length at least 2.
 */
public final class ArrayTopProvider implements Function0<Float> {
    public final int[] location;

    public ArrayTopProvider(int[] location) {
        this.location = location;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Float invoke() {
        return Float.valueOf((float) this.location[1]);
    }
}
