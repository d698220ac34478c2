package app.functional;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType;

/**
 * The type test FunctionAdapter hands each type to: i applies the test set in {@link #test} by whoever uses the
 * adapter; with no test set, no type passes.
 */
public final class i2_2 {
    public static volatile Function1<? super UnwrappedType, Boolean> test;

    private i2_2() {
    }

    public static Boolean i(UnwrappedType type) {
        Function1<? super UnwrappedType, Boolean> current = test;
        return current != null && Boolean.TRUE.equals(current.invoke(type));
    }
}
