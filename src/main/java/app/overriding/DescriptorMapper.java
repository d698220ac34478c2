/*
 * Maps a non-null module descriptor to a module descriptor, or to null.
 */
package app.overriding;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;

public interface DescriptorMapper {
    @Nullable
    ModuleDescriptor map(@NotNull ModuleDescriptor descriptor);
}
