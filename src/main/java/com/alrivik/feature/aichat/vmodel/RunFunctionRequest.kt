/*
 * Runs a function request, clears the pending task and merges the response into the state before
 * logging and reporting a statistics event.
 */
package com.alrivik.feature.aichat.vmodel

import aichat.query.AiChatQueryParams
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatAgent2
import com.alrivik.chat.function.RequestTask

internal suspend fun AIChatConfirmationVModel.runFunctionRequest(task: RequestTask) {
    val result = functionManager.request(task)
    setPendingTask(null)
    // A missing suggestion config falls back to the default and a missing function list keeps the
    // previous one, while imageShorts is always overwritten with the result code.
    stateFlow.value = stateFlow.value.copy(
        sugConfig = result.extra ?: defaultSugConfig(),
        functionConfig = result.functionList ?: stateFlow.value.functionConfig,
        imageShorts = result.code
    )
    // The source is recorded as cms exactly when the default config above was used.
    context.setSugFrom(if (result.extra == null) "cms" else "request")
    val success = result.isReady
    val functions = result.functionList?.functions?.size
    val sugs = result.extra?.list?.size
    ULog.e("AICameraConfirm", "request function finish success=$success , functions=$functions sug=$sugs")
    val code = result.text
    val msg = result.title
    // The result text is reported as code and the title as msg, alongside the standard query
    // parameters.
    val params = AiChatQueryParams.buildQueryParams(context).also {
        it["success"] = "$success"
        it["msg"] = msg
        it["code"] = code
    }
    StatAgent2.trackEvent(
        null,
        19999,
        "ai_camera_confirmation_function_request",
        null,
        params
    )
}
