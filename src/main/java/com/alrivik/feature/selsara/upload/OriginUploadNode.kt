package com.alrivik.feature.selsara.upload

import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.brivanix.cache.UploadCache

class OriginUploadNode(private val call: OssUploadModel.AsyncCall) : IProcessNode("") {

    /**
     * This node passes the call's path on as an image cache entry, which the next node in the
     * chain uploads.
     */
    override fun processInner(pair: NodeContext, o: Any?, callback: IProcessNode.ResultCallback) {
        val uploadCache = UploadCache.SmartImageCache()
        uploadCache.path = call.path
        callback.onResult(true, pair, uploadCache)
    }

}
