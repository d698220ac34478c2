/*
 * Serialises a text node to JSON and sends it with name through invokeNative as setTextParams. Any
 * Throwable, serialisation errors included, is caught and ignored.
 */
package com.brarelor.canvas

import com.google.gson.GsonBuilder
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode

class LNCanvasNativeHelperUpdateDirctTextChangeRunnable(
    private val node: TextNode?,
    private val helper: LNCanvasNativeHelper,
    private val name: String
) : Runnable {
    override fun run() {
        try {
            val json = GsonBuilder().create().toJson(node)
            helper.invokeNative("setTextParams", name, json)
        } catch (_: Throwable) {

        }
    }
}
