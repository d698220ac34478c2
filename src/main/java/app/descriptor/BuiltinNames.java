package app.descriptor;

import kotlin.reflect.jvm.internal.impl.builtins.o_2;
import kotlin.reflect.jvm.internal.impl.name.c_2;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes the c_2 value held in o_2.a_2.A.
 */
public final class BuiltinNames {
    @NotNull
    private static final c_2 anyFqName;


    @NotNull
    public static final c_2 getAnyFqName() {
        return anyFqName;
    }

    static {
        // Set once when the class loads and never changed.
        anyFqName = o_2.a_2.A;
    }

}
