/*
 * A process node that ignores its input and reports success with a new SmartImageCache whose path
 * is taken from the AsyncCall given to the constructor.
 */
package com.alrivik.feature.study.shareexport

import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext
import com.alrivik.feature.study.edit.task.process.IProcessNode.ResultCallback
import com.alrivik.brivanix.cache.CacheItem

class AssetUploadProcessNode(private val asyncCall: AssetImageOssUploadHelper.AsyncCall) : IProcessNode<Any?, Any?, Any?>(
    ""
) {
    override fun processInner(
        cache: NodeContext<Any?>,
        input: Any?,
        callback: ResultCallback<Any?, Any?>
    ) {
        // A fresh cache item is built on every run, so nothing is shared between runs.
        val imageCache = CacheItem.SmartImageCache()
        imageCache.setPath(asyncCall.getPath())
        callback.onResult(true, cache, imageCache)
    }
}
