/*
 * Bridges unet's callback-style request completion to HttpCallback2. Each failure or response from
 * unet is unpacked and forwarded to the wrapped callback, which is the only state the adapter
 * holds.
 */
package com.bririlin.kmp.base.net

import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpSimpleCallback
import com.uc.base.net.unet.HttpResponse as UNetResponse

/**
 * 把 unet [HttpSimpleCallback] 回调桥接到 [HttpCallback2]。
 */
internal class CallbackAdapter(
    private val callback: HttpCallback2
) : HttpSimpleCallback() {

    override fun onFailure(request: HttpRequest, e: HttpException) {
        val code = e.errorCode()
        val msg = e.message
        callback.onFailure(code, msg)
    }

    override fun onResponse(request: HttpRequest, response: UNetResponse) {
        val status = response.statusCode()
        val data = response.data()
        // Headers are copied into a plain Map so that the adapted HttpResponse carries no unet
        // types to the caller.
        val headers = response.headers().toMap()
        val error = response.error()
        val adapted = HttpResponse(status, data, headers, error)
        callback.onResponse(adapted)
    }
}
