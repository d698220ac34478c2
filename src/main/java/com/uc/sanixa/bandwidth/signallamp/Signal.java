/*
 * Three signal levels, each with a float value: RED 0, ORANGE 1, GREEN 2.
 */
package com.uc.sanixa.bandwidth.signallamp;

public enum Signal {
    RED(0f),
    ORANGE(1f),
    GREEN(2f);

    private float mValue;

    Signal(float value) {
        mValue = value;
    }

    public float getValue() {
        return mValue;
    }
}
