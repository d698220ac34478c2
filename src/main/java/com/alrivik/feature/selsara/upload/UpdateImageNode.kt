package com.alrivik.feature.selsara.upload

import android.webkit.ValueCallback
import com.alrivik.feature.study.edit.task.process.IProcessNode

class UpdateImageNode(val callback: ValueCallback<String>) : IProcessNode("update_img") {
    override fun processInner(
        context: NodeContext,
        o: Any?,
        resultCallback: ResultCallback
    ) {
        // The upload node's output arrives here as a String or null and is handed to the callback
        // before the chain is told it succeeded.
        callback.onReceiveValue(o as String?)
        resultCallback.onResult(true, context, null)
    }

}
