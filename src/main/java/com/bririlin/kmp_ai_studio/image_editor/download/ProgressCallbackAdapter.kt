package com.bririlin.kmp_ai_studio.image_editor.download

import app.functions.BinaryAction
import callback.BooleanCallback
import com.bririlin.kmp_ai_studio.image_editor.resource.FetchEvent

internal class ProgressCallbackAdapter(
    private val listener:  BooleanCallback
) : BinaryAction {

    /**
     * p1 must be the URL string and p2 a Float progress; other types throw ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        val url = p1 as String
        val progress = p2 as Float
        listener.invoke(   FetchEvent.FetchProgress(url, progress) )
    }
}
