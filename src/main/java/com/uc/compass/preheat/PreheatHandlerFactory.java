/*
 * Function that casts its argument to Manifest and wraps it in a new PreheatHandler; a
 * non-Manifest argument throws ClassCastException.
 */
package com.uc.compass.preheat;

import com.uc.compass.manifest.Manifest;

import java.util.function.Function;

public final class PreheatHandlerFactory implements Function {
    @Override
    public final Object apply(Object obj) {
        Manifest manifest = (Manifest) obj;
        return new PreheatHandler(manifest);
    }
}
