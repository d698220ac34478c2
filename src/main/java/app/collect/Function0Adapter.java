/*
 * Adapts a Kotlin no-argument function to BooleanCallback: invoke ignores its argument and returns
 * the wrapped function's result.
 */
package app.collect;

import app.functions.BooleanCallback;

import kotlin.jvm.functions.Function0;

public final class Function0Adapter implements BooleanCallback {
    public final Function0 function;

    public Function0Adapter(Function0 function) {
        this.function = function;
    }

    @Override
    public final Object invoke(Object obj) {
        return this.function.invoke();
    }
}
