/*
 * Serializable float point with x, y and z coordinates.
 */
package com.veltatix.engine.bean;

import java.io.Serializable;

public class EffectPointF implements Serializable {

    public EffectPointF() {

    }

    /**
     * Sets x and y only; z stays 0.
     */
    public EffectPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float x;
    public float y;
    public float z;
}
