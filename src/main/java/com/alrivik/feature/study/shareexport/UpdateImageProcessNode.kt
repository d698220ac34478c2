/*
 * A process node named "update_img" passes its input, cast to String, to the constructor's
 * callback, then reports success with a null result.
 */
package com.alrivik.feature.study.shareexport

import android.webkit.ValueCallback
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext
import com.alrivik.feature.study.edit.task.process.IProcessNode.ResultCallback

class UpdateImageProcessNode(private val callback: ValueCallback<String?>?) : IProcessNode<Any?, Any?, Any?>(
    "update_img"
) {
    override fun processInner(cache: NodeContext<Any?>, input: Any?, callback: ResultCallback<Any?, Any?>) {
        // The constructor callback must be non-null; a non-String input fails the cast.
        this.callback!!.onReceiveValue(input as String?)
        callback.onResult(true, cache, null)
    }
}
