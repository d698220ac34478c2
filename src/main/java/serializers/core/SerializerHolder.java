/*
 * Wraps a possibly null serializer in one final field, so a null result can still be stored.
 */
package serializers.core;

import kotlinx.serialization.KSerializer;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

final class SerializerHolder<T> {
    @JvmField
    @Nullable
    public final KSerializer<T> serializer;

    public SerializerHolder(@Nullable KSerializer<T> serializer) {
        this.serializer = serializer;
    }
}
