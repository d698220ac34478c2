/*
 * Holds a mutable float scale, which is 1.0 until setScale changes it.
 */
package com.alrivik.feature.navigation.view;

public class ScaleFactorHolder {

    private float scale = 1.0f;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
