/*
 * Wraps a query result either as a ready value or as a suspend getter. awaitValue works for both
 * forms. Reading value directly works only for the ready form and throws IllegalStateException for
 * the async form.
 */
package data.sql

/**
 * Used to bridge the result between synchronous and asynchronous api.
 *
 * For async api, the underlying value is a suspend lambda.
 */
sealed interface QueryResult<out T> {

    val value: T

    suspend fun awaitValue(): T

    /**
     * An inline value class, so the wrapper can be erased to the wrapped value where the JVM
     * allows.
     */
    @JvmInline
    value class Value<out T>(override val value: T) : QueryResult<T> {

        override suspend fun awaitValue(): T {
            return value
        }
    }

    @JvmInline
    value class AsyncValue<out T : Any>(val getter: suspend () -> T) : QueryResult<T> {

        override val value: T
            get() = error(
                "The driver used with SQLDelight is asynchronous, so SQLDelight should be configured for\n" +
                        "asynchronous usage:\n" +
                        "\n" +
                        "sqldelight {\n" +
                        "  databases {\n" +
                        "    MyDatabase {\n" +
                        "      generateAsync = true\n" +
                        "    }\n" +
                        "  }\n" +
                        "}",
            )

        override suspend fun awaitValue(): T {
            // Runs the getter on each call, so every await executes it again and nothing is
            // cached.
            return getter()
        }
    }

    companion object {

        /**
         * Unit typed as Any, giving a shared non-null default of no particular type.
         */
        val DEFAULT_VALUE: Any = Unit
    }
}
