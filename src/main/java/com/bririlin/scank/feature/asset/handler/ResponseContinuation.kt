/*
 * Callback-to-coroutine adapter. onSuccess resumes the held continuation with
 * KtorfitResponse.success. onFailure resumes it with an Exception whose message is the code and
 * message, e.g. "-100 null". Only one call is allowed per instance.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlinx.serialization.json.JsonElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 把 [RequestCallBack] 的成功/失败回调适配成 KtorfitResponse，
 * 并以此恢复挂起的协程。
 */
internal class ResponseContinuation(
    private val cont: Continuation<KtorfitResponse<Response<JsonElement>>>,
) : RequestCallBack<Response<JsonElement>> {
    override fun onSuccess(data: Response<JsonElement>) {
        cont.resume(KtorfitResponse.success(data))
    }

    override fun onFailure(code: Int, message: String?) {
        cont.resumeWithException(Exception("$code $message"))
    }
}
