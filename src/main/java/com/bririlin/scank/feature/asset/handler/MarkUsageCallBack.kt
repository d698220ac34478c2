/*
 * Adapts a RequestCallBack to a suspended coroutine. onSuccess resumes the held continuation with
 * KtorfitResponse.success of the response, and onFailure resumes it by throwing an exception.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.serialization.json.JsonElement

class MarkUsageCallBack(
    private val continuation: Continuation<KtorfitResponse<Response<JsonElement>>>
) : RequestCallBack<Any?> {
    /**
     * A continuation may be resumed only once, so only one of these two methods should run per
     * instance.
     */
    override fun onSuccess(data: Any?) {
        val response = data as Response<JsonElement>
        continuation.resume(KtorfitResponse.success(response))
    }

    override fun onFailure(code: Int, message: String?) {
        continuation.resumeWithException(Exception("$code $message"))
    }
}
