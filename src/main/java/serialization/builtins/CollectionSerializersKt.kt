package serialization.builtins

import fw1.c_2
import jw1.f_2
import jw1.q1_2
import jw1.z0_2

/**
 * Builds a serializer for List<T> whose elements are all handled by the given element serializer.
 */
public fun <T> listSerializer(elementSerializer: c_2<T>): c_2<List<T>> = f_2(elementSerializer)

/**
 * Keys and values are serialized separately, each with its own serializer.
 */
public fun <K, V> mapSerializer(keySerializer: c_2<K>, valueSerializer: c_2<V>): c_2<Map<K, V>> =
    z0_2(keySerializer, valueSerializer)

/**
 * Wraps this serializer in a nullable one, unless its descriptor is already nullable.
 */
@Suppress("UNCHECKED_CAST")
public fun <T> c_2<T>.nullableSerializer(): c_2<T> =
    if (descriptor.b()) this else q1_2(this) as c_2<T>
