package com.bririlin.browser.unet.api

/**
 * Holds a status code, header strings, status line and a native pointer value; only mapper can be
 * reassigned.
 */
open class UHttpResponseHead internal constructor(
    val code: Int,
    val keyValue: List<String>,
    val statusLine: String,
    val nativePtr: Long,
) {
    var mapper: Any? = null
}
