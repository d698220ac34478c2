/*
 * Holds one HTTP result, and jsonData decodes the body bytes as UTF-8 text, or null.
 */
package com.bririlin.kmp.base.net

data class HttpResponse(
    val httpCode: Int,
    val data: ByteArray?,
    val headers: Map<String, List<String>> = mutableMapOf(),
    val error: Throwable? = null
) {
    val jsonData: String?
        get() = this.data?.decodeToString()
}
