/*
 * Ignores its key, apart from a cast to String, and returns a new empty ConcurrentHashMap on every
 * call.
 */
package com.uc.compass.preheat;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class ConcurrentMapFactory implements Function {
    public ConcurrentMapFactory() {
    }

    @Override
    public final Object apply (Object aString) {
        String key = (String) aString;
        return new ConcurrentHashMap<>();
    }
}
