package app.bridge.adapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import support.DescriptorKey;

/**
 * Looks up a descriptor by key and may return null when none matches.
 */
public interface DescriptorResolver {
    @Nullable
    kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor resolve(@NotNull DescriptorKey key);
}
