package com.alrivik.feature.study.shareexport

import android.webkit.ValueCallback
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext
import com.alrivik.feature.study.edit.task.process.IProcessNode.ResultCallback

/**
 * Hands the node's input string to the given callback and produces no output for the next node.
 */
class UpdateImageProcessNode(private val callback: ValueCallback<String?>?) : IProcessNode(
    "update_img"
) {
    override fun processInner(cache: NodeContext, input: Any?, callback: ResultCallback) {
        // Throws if no callback was given, and throws ClassCastException if the input is not a
        // String or null.
        this.callback!!.onReceiveValue(input as String?)
        callback.onResult(true, cache, null)
    }
}
