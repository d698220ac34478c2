/*
 * Turns a RequestCallBack result into a coroutine resumption. Success resumes the held
 * continuation with a success-wrapped response, and failure resumes it with an exception.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.serialization.json.JsonElement

class AddFileToAssetCallBack(
    private val continuation: Continuation<KtorfitResponse<Response<JsonElement>>>
) : RequestCallBack<Any?> {
    override fun onSuccess(data: Any?) {
        val response = data as Response<JsonElement>
        continuation.resume(KtorfitResponse.success(response))
    }

    override fun onFailure(code: Int, message: String?) {
        // The exception text is the code and message joined by a space, so code -100 with a null
        // message reads "-100 null".
        continuation.resumeWithException(Exception("$code $message"))
    }
}
