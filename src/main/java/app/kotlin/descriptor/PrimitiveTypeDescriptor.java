/*
 * Type model whose primitive kind is nullable, so callers must check it.
 */
package app.kotlin.descriptor;

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType;

import org.jetbrains.annotations.Nullable;

public interface PrimitiveTypeDescriptor extends KotlinTypeModel {
    @Nullable
    public PrimitiveType getType();
}
