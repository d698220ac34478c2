/*
 * Starts an upload chain: it wraps the call's path in a SmartImageCache and passes it on as a
 * successful result, so the next node gets the image to upload.
 */
package com.alrivik.feature.selsara.upload

import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext
import com.alrivik.brivanix.cache.CacheItem as UploadCache

class OriginUploadNode(private val call: OssUploadModel.AsyncCall) : IProcessNode<Any?, Any?, Any?>("") {

    override fun processInner(pair: NodeContext<Any?>, o: Any?, callback: IProcessNode.ResultCallback<Any?, Any?>) {
        val uploadCache = UploadCache.SmartImageCache()
        uploadCache.path = call.path
        callback.onResult(true, pair, uploadCache)
    }

}
