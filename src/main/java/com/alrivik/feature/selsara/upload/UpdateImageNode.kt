/*
 * Last node of the origin upload chain: it hands the previous node's output, cast to a nullable
 * String, to the callback and then reports success with no result.
 */
package com.alrivik.feature.selsara.upload

import android.webkit.ValueCallback
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext
import com.alrivik.feature.study.edit.task.process.IProcessNode.ResultCallback

class UpdateImageNode(val callback: ValueCallback<String>) : IProcessNode<Any?, Any?, Any?>("update_img") {
    override fun processInner(
        context: NodeContext<Any?>,
        o: Any?,
        resultCallback: ResultCallback<Any?, Any?>
    ) {
        callback.onReceiveValue(o as String?)
        resultCallback.onResult(true, context, null)
    }

}
