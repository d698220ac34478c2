package com.alrivik.feature.study.main.practice.model.request

import com.alrivik.feature.study.edit.task.process.BitmapDecoder
import com.alrivik.feature.study.edit.task.process.ChainBuilderView
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder.ChainFactory
import app.remover.RemoverResultRepository.RemoverResult

class RequestFlowFactory(val handler: RequestHandler) : ChainFactory {
    override fun createChain(param: Void?, context: NodeContext<Any?>?): ProcessChainBuilder<Any?> {
        val requestContext = if (context != null) context.global as PageRequestContext else null
        val currentRequest = requestContext?.currentRequest
        var currentInfo: RemoverResult? = null
        if (requestContext != null && currentRequest != null) {
            currentInfo = requestContext.requestCache.findResult(currentRequest)
        }
        val sourceRequest = requestContext?.sourceRequest
        var cacheInfo: RemoverResult? = null
        if (requestContext != null && sourceRequest != null) {
            cacheInfo = requestContext.requestCache.findResult(sourceRequest)
        }
        val builder: ProcessChainBuilder<Any?>
        // If the compressed result has no type but the source result has one, the source result is
        // reused without any processing.
        if (currentInfo != null && !currentInfo.hasResultType() && cacheInfo != null && cacheInfo.hasResultType()) {
            builder = ProcessChainBuilder.fromNode(RequestHandler.CacheNode(cacheInfo))
        } else if (currentInfo?.hasResultImage() != true && currentInfo?.hasResultType() != true) {
            val chain = ProcessChainBuilder.fromNode(RequestHandler.GetCacheNode())
                .then(BitmapDecoder())
                .then(PicCompressProcessNode())
                .then(RequestHandler.UpdateCompressNode())
            builder = ChainBuilderView(chain)
        } else {
            // Reached only with a compressed result present, so the non-null assertion holds.
            builder = ProcessChainBuilder.fromNode(RequestHandler.CacheNode(currentInfo!!))
        }
        return builder
    }
}
