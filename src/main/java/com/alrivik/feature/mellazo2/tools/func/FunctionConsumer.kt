package com.alrivik.feature.mellazo2.tools.func

import io.reactivex.functions.Consumer

/**
 * Adapter that passes each accepted value to a Kotlin function.
 */
internal class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    /**
     * Forwards each value to the wrapped function.
     */
    override fun accept(value: T) {
        function.invoke(value)
    }
}
