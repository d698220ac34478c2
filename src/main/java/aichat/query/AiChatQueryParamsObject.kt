package aichat.query

import com.alrivik.feature.aichat.CaptureConfirmationContext

/** Entry for callers that build the stat query params as AiChatQueryParams.buildQueryParams(context). */
object AiChatQueryParams {
    fun buildQueryParams(context: CaptureConfirmationContext, queryParams: MutableMap<String, Any>? = null): MutableMap<String, Any> =
        context.buildQueryParams(queryParams)
}
