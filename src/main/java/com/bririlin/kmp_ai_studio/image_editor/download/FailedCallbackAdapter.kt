package com.bririlin.kmp_ai_studio.image_editor.download

import app.functions.BinaryAction
import callback.BooleanCallback
import com.bririlin.kmp_ai_studio.image_editor.resource.FetchEvent

/**
 * 下载失败回调的适配器
 */
internal class FailedCallbackAdapter(
    private val listener: BooleanCallback
) : BinaryAction {

    /**
     * p1 is the URL and p2 the error text; non-String arguments throw on cast.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        val url = p1 as String
        val error = p2 as String

        listener.invoke(FetchEvent.FetchFailure(url, error))
    }
}
