package app.overriding;

import kotlin.reflect.jvm.internal.impl.descriptors.a0_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DescriptorMapper {
    /**
     * The argument must not be null; the result may be null.
     */
    @Nullable
    a0_2 map(@NotNull a0_2 descriptor);
}
