/*
 * Declaration that exposes a non-null visibility and abstract, final and inline flags;
 * CallableDescriptor and ClassLikeDescriptor both extend it.
 */
package app.kotlin.descriptor;

import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibility;

import org.jetbrains.annotations.NotNull;

public interface VisibilityOwner extends DeclarationMarker {
    @NotNull
    public DescriptorVisibility getVisibility();

    public boolean isAbstract();

    public boolean isFinal();

    public boolean isInline();
}
