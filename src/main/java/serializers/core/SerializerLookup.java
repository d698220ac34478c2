/*
 * Looks up the serializer for a Kotlin class and returns null when it has none.
 */
package serializers.core;

import kotlinx.serialization.KSerializer;

import kotlin.reflect.KClass;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SerializerLookup<T> {
    @Nullable
    KSerializer<T> findSerializer(@NotNull KClass<Object> kotlinClass);
}
