/*
 * Annotated parameter model with a non-null type, a vararg flag and a name that may be null,
 * unlike ValueParameterDescriptor.
 */
package app.kotlin.descriptor;

import kotlin.reflect.jvm.internal.impl.name.Name;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ValueParameterModel extends AnnotatedDescriptor {
    @NotNull
    public KotlinTypeModel getType();

    @Nullable
    public Name getName();

    public boolean isVararg();
}
