/*
 * Callable with type parameters that exposes its value parameters as an ordered, non-null list.
 */
package app.kotlin.descriptor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ConstructorDescriptor extends CallableDescriptor, TypeParameterOwner {
    @NotNull
    public List<ValueParameterModel> getValueParameters();
}
