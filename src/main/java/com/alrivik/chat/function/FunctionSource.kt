/*
 * Pairs a path, empty by default, with an optional cacheId.
 */
package com.alrivik.chat.function

data class FunctionSource(
    val path: String = "",
    val cacheId: String? = null,
)
