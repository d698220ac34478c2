/*
 * Decodes a QR code from the image at the source path and, when text comes back, opens a web
 * window on it through the event dispatcher. The host decoder's callback is bridged into this
 * suspend function, so handle stays suspended until the decoder reports a value. Every returned
 * query carries the function id, and only a successful decode sets finished.
 */
package com.alrivik.feature.aichat.vmodel

import android.webkit.ValueCallback
import message.EventDispatcher
import message.MessageIds
import app.host.HostLocator
import com.alrivik.chat.function.AIChatFunctionHandler
import com.alrivik.chat.function.FinishType
import com.alrivik.chat.function.FunctionContext
import com.alrivik.chat.function.FunctionItem
import com.alrivik.chat.function.FunctionQuery
import com.alrivik.chat.function.FunctionSource
import com.alrivik.feature.webwindow.WebWindowParams
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 二维码chat页面
 */
object QrCodePageHandler : AIChatFunctionHandler {

    override suspend fun handle(
        functionContext: FunctionContext,
        source: FunctionSource,
        item: FunctionItem
    ): FunctionQuery {
        // An empty path skips decoding and returns a plain query with only the function id set.
        if (source.path.isEmpty()) {
            return FunctionQuery(true, false, functionContext.functionId)
        }
        // A null decode value becomes an empty string, so the blank check below covers both cases;
        // if the callback is never invoked, this call never resumes.
        val query = suspendCoroutine {
            HostLocator.getInstance().qrCode.decodeImage(
                source.path,
                ValueCallback { value ->
                    it.resume(value ?: "")
                }
            )
        }
        val result = FunctionQuery(true, false, functionContext.functionId)
        result.finishType = FinishType.OpenCustomPage
        if (!query.isNullOrBlank()) {
            val param = WebWindowParams()
            param.channel = query
            param.progressStyle = 1
            EventDispatcher.getInstance()
                .dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, param)
            result.finished = true
            result.finishType = FinishType.OpenCustomPage
        } else {
            // The finish type stays OpenCustomPage, but no page is opened and the result holds a
            // decode-failure message.
            result.result = "二维码解析失败"
        }
        return result
    }
}
