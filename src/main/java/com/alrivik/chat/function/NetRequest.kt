/*
 * Turns the callback-based enqueue of an HttpRequestInfo.Builder into a suspend call. The
 * coroutine resumes with the real response once the body arrives. It resumes with a built response
 * carrying a negative status code on cancel or when the response is null, and it throws on
 * failure.
 */
package com.alrivik.chat.function

import com.uc.base.net.unet.HttpCallback
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpRequestInfo
import com.uc.base.net.unet.HttpResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun HttpRequestInfo.Builder.sendRequest(): HttpResponse = suspendCancellableCoroutine { cont ->
    val httpTranslator = this
    httpTranslator.enqueue(object : HttpCallback {
        override fun onResponseStart(request: HttpRequest?, response: HttpResponse?) {}
        // Cancellation does not throw; callers only see it as status -9998.
        override fun onCancel(request: HttpRequest?) {
            val cancelResponse = HttpResponse()
            cancelResponse.setStatusCode(-9998)
            cancelResponse.setStatusLine("request cancel")
            cont.resume(cancelResponse)
        }

        override fun onBodyReceived(request: HttpRequest?, response: HttpResponse?) {
            if (response != null) {
                cont.resume(response)
            } else {
                val nullResponse = HttpResponse()
                nullResponse.setStatusCode(-9999)
                nullResponse.setStatusLine("response is null")
                cont.resume(nullResponse)
            }
        }

        override fun onRedirect(request: HttpRequest?, url: String?): Boolean {
            return false
        }

        override fun onFailure(request: HttpRequest?, e: HttpException?) {
            // A null exception is replaced so the coroutine still completes exceptionally.
            cont.resumeWithException(e ?: Exception("unknown request failure"))
        }
    })
}
