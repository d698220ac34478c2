package com.alrivik.feature.mellazo2.tools.func

import ot1.g_2

/**
 * Adapter that passes each accepted value to a Kotlin function.
 */
internal class FunctionConsumer<T>(private val function: (T) -> Unit) : g_2<T> {
    /**
     * Forwards each value to the wrapped function.
     */
    override fun accept(value: T) {
        function.invoke(value)
    }
}
