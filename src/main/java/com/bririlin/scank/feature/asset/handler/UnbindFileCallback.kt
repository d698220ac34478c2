/*
 * Adapts the request layer's callback interface to a suspended coroutine, so a result can be
 * awaited instead of handled in callbacks.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.serialization.json.JsonElement

internal class UnbindFileCallback(
    private val continuation: Continuation<KtorfitResponse<Response<JsonElement>>>
) : RequestCallBack<Any?> {

    override fun onFailure(code: Int, msg: String?) {
        val exception = Exception("$code $msg")
        continuation.resumeWithException(exception)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(data: Any?) {
        // The cast is unchecked, so a payload that is not a Response throws ClassCastException
        // here and the continuation is not resumed.
        val response = data as Response<JsonElement>
        continuation.resume(KtorfitResponse.success(response))
    }
}
