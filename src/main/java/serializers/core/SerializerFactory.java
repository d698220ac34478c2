/*
 * Creates a serializer, returned as Object, for a class and the list of its type arguments.
 */
package serializers.core;

import java.util.List;

import kotlin.reflect.KClass;
import kotlin.reflect.KType;

import org.jetbrains.annotations.NotNull;

public interface SerializerFactory<T> {
    @NotNull
    Object createSerializer(@NotNull KClass<Object> kotlinClass, @NotNull List<? extends KType> types);
}
