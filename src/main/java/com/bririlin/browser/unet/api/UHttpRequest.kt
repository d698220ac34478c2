/*
 * Declares a disposable request with an id and creation time, whose suspending start returns a
 * UHttpResponse.
 */
package com.bririlin.browser.unet.api

interface UHttpRequest: Disposable {

    val createTime: Long

    val id: String

    suspend fun startRequest(): UHttpResponse
}
