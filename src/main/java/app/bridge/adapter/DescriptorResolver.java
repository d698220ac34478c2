/*
 * Maps a Kotlin class-like descriptor key to a reflection ClassDescriptor, or null when none
 * resolves.
 */
package app.bridge.adapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.kotlin.descriptor.ClassLikeDescriptor;

public interface DescriptorResolver {
    @Nullable
    kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor resolve(@NotNull ClassLikeDescriptor key);
}
