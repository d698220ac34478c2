/*
 * Named, annotated classifier that exposes its upper bounds as simple types.
 */
package app.kotlin.descriptor;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface TypeParameterDescriptor extends ClassifierContainer {
    @NotNull
    public Collection<SimpleTypeDescriptor> getUpperBounds();
}
