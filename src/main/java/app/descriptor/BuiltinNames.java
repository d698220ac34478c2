/*
 * Computes once, at class load, the safe fully qualified name of Kotlin's Any from StandardNames
 * and returns that same instance on every call.
 */
package app.descriptor;

import kotlin.reflect.jvm.internal.impl.builtins.StandardNames;

import org.jetbrains.annotations.NotNull;
import kotlin.reflect.jvm.internal.impl.name.FqName;

/**
 * Exposes the FqName value held in o_2.a_2.A.
 */
public final class BuiltinNames {
    @NotNull
    private static final FqName anyFqName;


    @NotNull
    public static final FqName getAnyFqName() {
        return anyFqName;
    }

    static {
        anyFqName = StandardNames.FqNames.any.toSafe();
    }

}
