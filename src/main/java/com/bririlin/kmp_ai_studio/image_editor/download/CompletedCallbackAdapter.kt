/*
 * Turns a completion callback taking a URL and a local path into a FetchEvent.onSuccess for the
 * wrapped listener.
 */
package com.bririlin.kmp_ai_studio.image_editor.download

import com.bririlin.kmp_ai_studio.image_editor.resource.FetchEvent

/**
 * 下载完成回调的适配器
 */
internal class CompletedCallbackAdapter(
    private val listener: (FetchEvent) -> Unit
) : (String, String) -> Unit {

    /**
     * p1 is the URL and p2 the local path.
     */
    override fun invoke(p1: String, p2: String) {
        val url = p1
        val localPath = p2

        listener.invoke(FetchEvent.onSuccess(url, localPath))
    }
}
