package com.veltatix.engine.bean;

import com.meicam.effect.sdk.NvsColor;

import java.io.Serializable;

/**
 * Mutable RGBA colour, each channel 0..1; the no-argument constructor leaves every channel at 0.
 */
public class EffectColor implements Serializable {

    public EffectColor() {

    }

    public EffectColor(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public float r;
    public float g;
    public float b;
    public float a;

    /**
     * The same colour as the effects engine takes it.
     */
    public NvsColor getNvsColor() {
        return new NvsColor(r, g, b, a);
    }
}
