/*
 * Wraps kotlinx.serialization builtin factories for list, map and nullable serializers, and each
 * function hands its work straight to the library.
 */
package serialization.builtins

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable

/**
 * For example, passing Int.serializer() gives a serializer for List<Int>.
 */
public fun <T> listSerializer(elementSerializer: KSerializer<T>): KSerializer<List<T>> = ListSerializer(elementSerializer)

/**
 * Keys and values are each encoded by their own serializer.
 */
public fun <K, V> mapSerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Map<K, V>> =
    MapSerializer(keySerializer, valueSerializer)

/**
 * Wraps this serializer in a nullable one, unless its descriptor is already nullable.
 */
@Suppress("UNCHECKED_CAST")
public fun <T> KSerializer<T>.nullableSerializer(): KSerializer<T> =
    if (descriptor.isNullable) this else (this as KSerializer<Any>).nullable as KSerializer<T>
