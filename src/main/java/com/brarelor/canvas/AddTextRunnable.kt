/*
 * Sends a text node to the native canvas as JSON, using a fixed placeholder when its text is null
 * or empty, then moves it to the helper's next order index and resets its position.
 */
package com.brarelor.canvas

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode

internal class AddTextRunnable(
    private val node: TextNode?,
    private val helper: LNCanvasNativeHelper,
    private val name: String
) : Runnable {
    override fun run() {
        var newNode = node
        if (TextUtils.isEmpty(node?.text)) {
            newNode = newNode?.copy(text = "请输入文字")
        }
        val json = GsonBuilder().create().toJson(newNode)
        helper.invokeNative("addText", name, json, 1)
        val orderIndex = helper.orderIndex
        helper.orderIndex = orderIndex + 1
        // From 2147483646 the increment gives 2147483647, which is set back to 2147483646.
        if (helper.orderIndex > 2147483646) {
            helper.orderIndex = 2147483646
        }
        helper.invokeNative("updateOrder", 2, name, helper.orderIndex)
        helper.invokeNative("updatePosition", 2, name, 0.0f, -0.0f)
    }
}
