/*
 * Chooses, for each page, the processing chain that produces the image to send. It looks up the
 * page's compressed key and original key in the page's result repository. Depending on what those
 * entries hold, it either reuses a cached result through a single CacheNode or rebuilds the
 * compressed image from the original.
 */
package com.alrivik.feature.study.main.practice.model.request

import com.alrivik.feature.study.edit.task.process.BitmapDecoder
import com.alrivik.feature.study.edit.task.process.ChainBuilderView
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder.ChainFactory
import app.remover.RemoverResultRepository.RemoverResult

class RequestFlowFactory(val handler: RequestHandler) : ChainFactory<Any?, Any?, PageRequestContext> {
    @Suppress("UNCHECKED_CAST")
    override fun createChain(param: Any?, context: NodeContext<PageRequestContext>?): ProcessChainBuilder<Any?, Any?, PageRequestContext> {
        // Without a context, both lookups stay null, which falls through to the rebuild branch.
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
        val builder: ProcessChainBuilder<Any?, Any?, PageRequestContext>
        // The original entry's result is reused when the compressed entry exists but has no result
        // type and the original entry has one.
        if (currentInfo != null && !currentInfo.hasResultType() && cacheInfo != null && cacheInfo.hasResultType()) {
            builder = ProcessChainBuilder.fromNode(RequestHandler.CacheNode(cacheInfo) as IProcessNode<Any?, Any?, PageRequestContext>)
        } else if (currentInfo?.hasResultImage() != true && currentInfo?.hasResultType() != true) {
            val chain = ProcessChainBuilder.fromNode(RequestHandler.GetCacheNode() as IProcessNode<Any?, Any?, PageRequestContext>)
                .then(BitmapDecoder<PageRequestContext>() as IProcessNode<Any?, Any?, PageRequestContext>)
                .then(PicCompressProcessNode<PageRequestContext>() as IProcessNode<Any?, Any?, PageRequestContext>)
                .then(RequestHandler.UpdateCompressNode() as IProcessNode<Any?, Any?, PageRequestContext>)
            builder = ChainBuilderView(chain)
        } else {
            // The compressed entry has an image or a type here, so the non-null assertion holds.
            // For example, an entry with an image but no type, paired with an original that has no
            // type, lands in this branch.
            builder = ProcessChainBuilder.fromNode(RequestHandler.CacheNode(currentInfo!!) as IProcessNode<Any?, Any?, PageRequestContext>)
        }
        return builder
    }
}
