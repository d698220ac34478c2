/*
 * Turns a SubmitListener callback into a coroutine result: success yields the response with its
 * code and message, and failure yields null with the reported code and message.
 */
package com.bririlin.kmp_ai_studio.video.generator

import com.bririlin.kmp_ai_studio.http.pic.WelleVexHttpResponse
import kotlinx.coroutines.CancellableContinuation
import app.wellevex.request.SubmitListener
import kotlin.coroutines.resume

class GenerationResponseCallback(private val continuation: CancellableContinuation<Triple<WelleVexHttpResponse?, Int, String?>>) :
    SubmitListener {
    override fun onSuccess(response: WelleVexHttpResponse) {
        continuation.resume(Triple(response, response.code, response.msg))
    }

    override fun onFailure(code: Int, msg: String?) {
        // No exception is raised, so the caller must check the null response.
        continuation.resume(Triple(null, code, msg))
    }

}
