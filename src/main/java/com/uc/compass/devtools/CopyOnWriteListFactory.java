/*
 * Function that ignores its argument and returns a new empty CopyOnWriteArrayList, used as a
 * computeIfAbsent mapping.
 */
package com.uc.compass.devtools;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class CopyOnWriteListFactory implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        return new CopyOnWriteArrayList();
    }
}
