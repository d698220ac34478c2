/*
 * Holds the values packed by UHttpRequestParamBuilder.build; each header list starts with its
 * name, and only mapper can change after construction.
 */
package com.bririlin.browser.unet.api

open class UHttpRequestParam internal constructor(
    val url: String,
    val method: String,
    val headers: Set<List<String>>,
    val connectTimeout: Int,
    val readTimeout: Int,
    val uploadData: UByteWriteChannel?,
    val uploadSize: Long,
    val flags: Long,
) {
    var mapper: Any? = null
}
