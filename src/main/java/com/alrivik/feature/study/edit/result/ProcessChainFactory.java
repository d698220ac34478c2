/*
 * Builds the main processing sub-chain for a page and picks one of three layouts from its node
 * task. Every layout starts by fetching the image and ends with the same five steps: apply result,
 * replace, re-upload, blend and BlUpDataNode. Batch tasks fetch and apply a correction, then reuse
 * a cached result through CachedResultFactory. Long images go through SizeLimitedBranch and then a
 * cached request. All other pages fetch and apply a correction and then make a fresh request.
 */
package com.alrivik.feature.study.edit.result;

import app.scan.detect.ApplyResultNode;
import app.scan.detect.BlendNode;
import app.scan.detect.FetchImageNode;
import app.scan.detect.ScanFlowHelper;
import app.scan.detect.UpCorrectNode;
import paper.edit.page.PageEditState;
import app.paper.edit.PaperPageDetail;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NestedChainBuilder;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.edit.task.process.ReUploadNode;
import com.alrivik.feature.study.edit.task.process.ReplaceProcessNode;

public final class ProcessChainFactory implements ProcessChainBuilder.ChainFactory {

    @Override
    public ProcessChainBuilder createChain(Object preValue, IProcessNode.NodeContext nodeContext) {
        PaperPageDetail page = (PaperPageDetail) nodeContext.global;
        PageEditState nodeTask = page.getNodeTask();
        ProcessChainBuilder chain;
        // isBatch is checked first, so a batch task that is also a long image takes the batch
        // layout.
        if (nodeTask.isBatch()) {
            chain = ProcessChainBuilder.fromNode(new FetchImageNode<>())
                    //获取校正结果
                    .thenChainFactory((value, ctx) -> (ProcessChainBuilder) CyleRioObserverHelper.createCorrectNode(value, ctx))
                    //应用校正
                    .then(new UpCorrectNode())
                    .thenChainFactory(new CachedResultFactory())
                    .then(new ApplyResultNode())
                    .then(new ReplaceProcessNode())
                    .then(new ReUploadNode())
                    .then(new BlendNode())
                    .then(new ScanFlowHelper.BlUpDataNode());
            chain = new NestedChainBuilder<>(chain);
        } else {
            if (nodeTask.isLongImage()) {
                chain = ProcessChainBuilder.fromNode(new FetchImageNode<>())
                        .thenChainFactory(new SizeLimitedBranch())
                        .thenChainFactory((value, ctx) -> CyleRioObserverHelper.createCachedRequestNode((com.alrivik.brivanix.cache.CacheItem.SmartImageCache) value, ctx))
                        .then(new ApplyResultNode())
                        .then(new ReplaceProcessNode())
                        .then(new ReUploadNode())
                        .then(new BlendNode())
                        .then(new ScanFlowHelper.BlUpDataNode());
            } else {
                chain = ProcessChainBuilder.fromNode(new FetchImageNode<>())
                        //获取校正结果
                        .thenChainFactory((value, ctx) -> (ProcessChainBuilder) CyleRioObserverHelper.createCorrectNode(value, ctx))
                        //应用校正
                        .then(new UpCorrectNode())
                        .thenChainFactory((value, ctx) -> CyleRioObserverHelper.createRequestNode((com.alrivik.brivanix.cache.CacheItem.SmartImageCache) value, ctx))
                        .then(new ApplyResultNode())
                        .then(new ReplaceProcessNode())
                        .then(new ReUploadNode())
                        .then(new BlendNode())
                        .then(new ScanFlowHelper.BlUpDataNode());
            }
            // Both the batch and non-batch layouts are nested, so each runs as a single step of
            // the caller's chain.
            chain = new NestedChainBuilder<>(chain);
        }
        return chain;
    }
}
