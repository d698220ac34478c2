/*
 * Callable-shaped parameter with a non-null type and a vararg flag.
 */
package app.kotlin.descriptor;

import org.jetbrains.annotations.NotNull;

public interface ValueParameterDescriptor extends CallableDescriptor {
    @NotNull
    public KotlinTypeModel getType();

    public boolean isVararg();
}
