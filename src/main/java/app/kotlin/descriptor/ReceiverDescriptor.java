/*
 * Named descriptor that points to its non-null containing class model.
 */
package app.kotlin.descriptor;

import org.jetbrains.annotations.NotNull;

public interface ReceiverDescriptor extends NamedDescriptor {
    @NotNull
    public ClassDescriptorModel getContainingClass();
}
