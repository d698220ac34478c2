/*
 * Sends a text node as JSON through setTextParams, substituting fixed placeholder text when the
 * node's text is null or empty. When isChange is set, it then calls updateScale with 2, name, 1.0f
 * and 1.0f. Any Throwable is caught and ignored.
 */
package com.brarelor.canvas

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode

class LNCanvasNativeHelperUpdateTextChangeRunnable(
    private val node: TextNode?,
    private val helper: LNCanvasNativeHelper,
    private val name: String,
    private val isChange: Boolean
) : Runnable {
    override fun run() {
        try {
            // copy creates a new node, so the caller's node keeps its empty text. A null node
            // stays null, and Gson then writes the JSON literal null.
            val text = if (TextUtils.isEmpty(node?.text)) {
                node?.copy(text = "请输入文字")
            } else {
                node
            }
            val json = GsonBuilder().create().toJson(text)
            helper.invokeNative("setTextParams", name, json)
            if (isChange) {
                helper.invokeNative("updateScale", 2, name, 1.0f, 1.0f)
            }
        } catch (_: Throwable) {

        }
    }
}
