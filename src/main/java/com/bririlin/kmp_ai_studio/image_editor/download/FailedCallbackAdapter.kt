/*
 * Turns a failure callback taking a URL and error text into a FetchEvent.onFailure for the wrapped
 * listener.
 */
package com.bririlin.kmp_ai_studio.image_editor.download

import com.bririlin.kmp_ai_studio.image_editor.resource.FetchEvent

/**
 * 下载失败回调的适配器
 */
internal class FailedCallbackAdapter(
    private val listener: (FetchEvent) -> Unit
) : (String, String) -> Unit {

    /**
     * p1 is the URL, p2 the error text.
     */
    override fun invoke(p1: String, p2: String) {
        val url = p1
        val error = p2

        listener.invoke(FetchEvent.onFailure(url, error))
    }
}
