/*
 * Root for descriptors whose name may be null, unlike NamedElement.
 */
package app.kotlin.descriptor;

import kotlin.reflect.jvm.internal.impl.name.Name;

import org.jetbrains.annotations.Nullable;

public interface NamedDescriptor {
    @Nullable
    public Name getName();
}
