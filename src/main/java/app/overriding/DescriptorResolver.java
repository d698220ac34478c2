/*
 * Resolves a class descriptor from a non-null module descriptor; the result may be null.
 */
package app.overriding;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;

public interface DescriptorResolver {

    @Nullable
    ClassDescriptor resolve(@NotNull ModuleDescriptor descriptor);
}
