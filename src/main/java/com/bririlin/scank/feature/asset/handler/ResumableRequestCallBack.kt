/*
 * Adapts RequestCallBack to a coroutine Continuation. onSuccess resumes it with
 * KtorfitResponse.success, and onFailure resumes it with an exception. Only one of these may be
 * called, and only once, because a continuation can resume a single time.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ResumableRequestCallBack(
    private val continuation: Continuation<KtorfitResponse<Response<JsonElement>>>,
) : RequestCallBack<Response<JsonElement>> {
    override fun onSuccess(data: Response<JsonElement>) {
        continuation.resume(KtorfitResponse.success(data))
    }

    override fun onFailure(code: Int, message: String?) {
        // The message joins code and text, e.g. code 500 with a null message gives "500 null".
        continuation.resumeWithException(Exception("$code $message"))
    }
}
