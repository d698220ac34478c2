/*
 * Returns the value of PxConverter.toPixels(16), boxed, on every invoke.
 */
package com.brarelor.panel.text;

import app.dimen2.PxConverter;

import kotlin.jvm.functions.Function0;

public final class DpSize16Provider implements Function0 {
    @Override
    public final Object invoke() {
        return PxConverter.toPixels(16);
    }
}
