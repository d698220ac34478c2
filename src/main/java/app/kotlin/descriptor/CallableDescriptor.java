/*
 * Combines annotations, visibility and a non-null name, and adds the class-like model that owns
 * the callable.
 */
package app.kotlin.descriptor;

import org.jetbrains.annotations.NotNull;

public interface CallableDescriptor extends AnnotatedDescriptor, VisibilityOwner, NamedElement {
    @NotNull
    public ClassLikeDescriptor getContainingClassModel();
}
