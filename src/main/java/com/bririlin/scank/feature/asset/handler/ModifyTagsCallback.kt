package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.serialization.json.JsonElement

/**
 * Resumes the suspended modify-tags call with the request's answer, as MarkUsageCallBack does for
 * mark-usage; the continuation must be resumed exactly once.
 */
class ModifyTagsCallback(
    private val continuation: Continuation<KtorfitResponse<Response<JsonElement>>>
) : RequestCallBack<Response<JsonElement>> {
    override fun onSuccess(data: Response<JsonElement>) {
        continuation.resume(KtorfitResponse.success(data))
    }

    override fun onFailure(errorCode: Int, errorMessage: String?) {
        // Failures surface as an exception whose text is "code message".
        continuation.resumeWithException(Exception("$errorCode $errorMessage"))
    }
}
