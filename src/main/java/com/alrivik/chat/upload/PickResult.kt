/*
 * Mapped pick outcome carrying upload-ready file data; the code defaults to 0.
 */
package com.alrivik.chat.upload

data class PickResult(
    val code: Int = 0,
    val data: List<MDFileData> = emptyList()
)
