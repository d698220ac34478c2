/*
 * Turns a progress callback taking a URL and a float into a FetchEvent.onProgress for the wrapped
 * listener.
 */
package com.bririlin.kmp_ai_studio.image_editor.download

import com.bririlin.kmp_ai_studio.image_editor.resource.FetchEvent

internal class ProgressCallbackAdapter(
    private val listener: (FetchEvent) -> Unit
) : (String, Float) -> Unit {

    /**
     * The progress value is passed on unchanged.
     */
    override fun invoke(p1: String, p2: Float) {
        val url = p1
        val progress = p2
        listener.invoke(   FetchEvent.onProgress(url, progress) )
    }
}
