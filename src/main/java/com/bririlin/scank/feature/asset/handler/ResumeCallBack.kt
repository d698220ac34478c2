/*
 * Adapts RequestCallBack to a suspended coroutine: success resumes it with a KtorfitResponse
 * success, failure resumes it with an exception whose message joins code and text.
 */
package com.bririlin.scank.feature.asset.handler

import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ResumeCallBack(private val continuation: Continuation<KtorfitResponse<Response<AssetItem>>>) :
    RequestCallBack<Response<AssetItem>> {
    override fun onFailure(errorCode: Int, errorMsg: String?) {
        // For example, code -100 with text x gives the message "-100 x".
        continuation.resumeWithException(Exception("$errorCode $errorMsg"))
    }

    override fun onSuccess(data: Response<AssetItem>) {
        continuation.resume(KtorfitResponse.success(data))
    }
}
