/*
 * Connects CMS update callbacks to a suspended coroutine. On completion it resumes with true and
 * "success", and on failure with false and the error code.
 */
package com.alrivik.chat.config.cms

import com.uc.sdk.cms.listener.CMSUpdateCallback
import com.alrivik.chat.trace.ChatTraceLogger
import kotlin.Pair
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class CmsUpdateCallbackImpl(
    private val continuation: CancellableContinuation<Pair<Boolean, String>>,
    private val provider: AgentCoreConfigCmsProvider,
) : CMSUpdateCallback {

    override fun onComplete() {
        continuation.resume(true to "success")
    }

    override fun onFail(code: String?, message: String?) {
        // The failure is logged with the agent key before resuming.
        val logInfo = "cms check diff update error ${provider.bizId.agentKey} result $code - $message"
        ChatTraceLogger.errorWithId(null, "AgentFetch", logInfo)
        // A null code is resumed as an empty string.
        continuation.resume(false to (code ?: ""))
    }
}
