package app.descriptors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.kotlin.descriptor.ClassLikeDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;

/**
 * Resolves a Java class to its class descriptor; null when it cannot be resolved.
 */
public interface JavaClassResolver {
    @Nullable
    ClassDescriptor resolve(@NotNull ClassLikeDescriptor javaClass);
}
