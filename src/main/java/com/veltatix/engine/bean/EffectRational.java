/*
 * Serializable numerator and denominator pair that converts to the SDK's NvsRational.
 */
package com.veltatix.engine.bean;

import com.meicam.effect.sdk.NvsRational;

import java.io.Serializable;

public class EffectRational implements Serializable {
    public int num;
    public int den;

    public EffectRational() {
    }

    /**
     * Builds a new NvsRational on each call, so later changes to num or den do not reach objects
     * already returned.
     */
    public NvsRational getNvsRational() {
        return new NvsRational(num, den);
    }

    @Override
    public String toString() {
        return "EffectRational{" +
                "num=" + num +
                ", den=" + den +
                '}';
    }

    public EffectRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
