package com.bririlin.kmp_ai_studio.image_editor.download

import app.functions.BinaryAction
import callback.BooleanCallback
import com.bririlin.kmp_ai_studio.image_editor.resource.FetchEvent

/**
 * 下载完成回调的适配器
 */
internal class CompletedCallbackAdapter(
    private val listener: BooleanCallback
) : BinaryAction {

    /**
     * p1 is the URL and p2 the local file path, both cast to String.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        val url = p1 as String
        val localPath = p2 as String

        listener.invoke(FetchEvent.FetchSuccess(url, localPath))
    }
}
