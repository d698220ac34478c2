/*
 * Callable with type parameters that adds a non-null return type, a suspend flag and an ordered
 * list of value parameters.
 */
package app.kotlin.descriptor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface FunctionDescriptorModel extends CallableDescriptor, TypeParameterOwner {
    @NotNull
    public KotlinTypeModel getReturnType();

    public boolean isSuspend();

    @NotNull
    public List<ValueParameterModel> getValueParameters();
}
