/*
 * One shared zero-length serializer array, exposed as a plain static field through JvmField.
 */
package serializers.core;

import kotlinx.serialization.KSerializer;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class EmptySerializerArray {
    @JvmField
    @NotNull
    public static final KSerializer<?>[] emptySerializers = new KSerializer[0];
}
