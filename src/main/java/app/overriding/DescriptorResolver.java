package app.overriding;

import kotlin.reflect.jvm.internal.impl.descriptors.a0_2;
import kotlin.reflect.jvm.internal.impl.descriptors.d_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DescriptorResolver {

    /**
     * The input must not be null; the resolved result may be null.
     */
    @Nullable
    d_2 resolve(@NotNull a0_2 descriptor);
}
