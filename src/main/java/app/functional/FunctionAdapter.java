/*
 * Adapts BooleanCallback to i2_2.i: invoke casts its argument to UnwrappedType, throwing
 * ClassCastException otherwise, and INSTANCE is a shared instance.
 */
package app.functional;

import app.functions.BooleanCallback;

import app.functional.i2_2;
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType;

class FunctionAdapter implements BooleanCallback {
    public static final FunctionAdapter INSTANCE = new FunctionAdapter();

    public FunctionAdapter() {
    }

    @Override
    public Object invoke(Object obj) {
        return i2_2.i((UnwrappedType) obj);
    }
}
