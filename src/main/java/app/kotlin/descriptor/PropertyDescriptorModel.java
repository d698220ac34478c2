/*
 * Callable with a non-null type plus flags for a backing field and for mutability.
 */
package app.kotlin.descriptor;

import org.jetbrains.annotations.NotNull;

public interface PropertyDescriptorModel extends CallableDescriptor {
    @NotNull
    public KotlinTypeModel getType();

    public boolean hasBackingField();

    public boolean isVar();
}
