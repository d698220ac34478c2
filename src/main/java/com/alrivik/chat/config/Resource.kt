/*
 * Pairs a ResInfo with the path string recorded for it.
 */
package com.alrivik.chat.config

data class Resource(
    val info: ResInfo,
    val path: String,
)
