/*
 * Its constructor takes a pipeline wrapper and a surface-output value and keeps neither.
 */
package com.galvetro.upipe;

public class UpipeSurfaceOutput {
    public UpipeSurfaceOutput(UpipeNative upipeNative, long surfaceOutput) {
    }
}
