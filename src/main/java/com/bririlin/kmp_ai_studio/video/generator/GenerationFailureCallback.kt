/*
 * Wraps a SubmitListener around a suspended coroutine: success resumes it with the response, its
 * code and message, while failure resumes it with null plus the given code and message.
 */
package com.bririlin.kmp_ai_studio.video.generator

import com.bririlin.kmp_ai_studio.http.pic.WelleVexHttpResponse
import kotlinx.coroutines.CancellableContinuation
import app.wellevex.request.SubmitListener
import kotlin.coroutines.resume

class GenerationFailureCallback(private val continuation: CancellableContinuation<Triple<WelleVexHttpResponse?, Int, String?>>) :
    SubmitListener {
    override fun onSuccess(response: WelleVexHttpResponse) {
        continuation.resume(Triple(response, response.code, response.msg))
    }

    override fun onFailure(code: Int, msg: String?) {
        // Failure still resumes normally rather than throwing, so callers must check the null
        // response.
        continuation.resume(Triple(null, code, msg))
    }

}
