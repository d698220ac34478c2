/*
 * Declaration that lists its type parameters as an ordered, non-null list.
 */
package app.kotlin.descriptor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface TypeParameterOwner extends DeclarationMarker {
    @NotNull
    public List<TypeParameterDescriptor> getTypeParameters();
}
