/*
 * Holds a single FqName for "java.lang.Class", built once at class load and returned by the
 * getter.
 */
package app.typesys;

import org.jetbrains.annotations.NotNull;

public final class JavaLangClassIds {
    @NotNull
    private static final kotlin.reflect.jvm.internal.impl.name.FqName javaLangClassId = new kotlin.reflect.jvm.internal.impl.name.FqName("java.lang.Class");

    public static final kotlin.reflect.jvm.internal.impl.name.FqName getJavaLangClassId() {
        return javaLangClassId;
    }
}
