package com.bririlin.scank.feature.assetedit

/**
 * Receiver of an [asMap] block: each `"key" to value` inside the block puts one entry, in the
 * order written.
 */
class MapScope<V> {
    val map: MutableMap<String, V> = LinkedHashMap()

    infix fun String.to(value: V) {
        map[this] = value
    }
}

/** Builds the request parameter map written as `"key" to value` lines in [block]. */
inline fun <V> asMap(block: MapScope<V>.() -> Unit): MutableMap<String, V> {
    return MapScope<V>().apply(block).map
}
