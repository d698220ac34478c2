/*
 * Chooses where the original-image input for a request comes from. It looks up the page's
 * result-image entry in the remover repository. If that entry has a result type, the chain simply
 * starts from a SmartImageCache built from the entry's image key and type, and nothing is decoded.
 * Otherwise the original bitmap is decoded and then compressed under the "origin" label. All
 * lookups use the context captured at construction, not the one passed to createChain.
 */
package com.alrivik.feature.study.edit.result;

import app.capture.ScanSource;
import app.paper.result.StudyEditDependencies;
import app.context2.Logger2;
import app.paper.edit.PaperPageDetail;
import app.remover.RemoverCacheKey;
import app.remover.RemoverResultRepository;
import app.remover.RemoverResultRepository.RemoverResult;
import resultcache.RequestCache;

import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NestedChainBuilder;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.brivanix.cache.CacheItem;

public final class OriginDownloadFactory implements ProcessChainBuilder.ChainFactory {
    public final IProcessNode.NodeContext context;

    public OriginDownloadFactory(IProcessNode.NodeContext context) {
        this.context = context;
    }

    @Override
    public ProcessChainBuilder createChain(Object preValue, IProcessNode.NodeContext nodeContext) {
        ScanSource source = (ScanSource) preValue;
        IProcessNode.NodeContext context = this.context;
        RemoverResultRepository finisher = ((StudyEditDependencies) ((PaperPageDetail) context.global).getResultModel()).getFinisher();
        RemoverCacheKey cacheKey = ((PaperPageDetail) context.global).getInfo().getResultImage();
        RemoverResult taskInfo = ((RequestCache) finisher).findResult(cacheKey);
        // verify only reports a missing entry. A null taskInfo falls back to decoding the origin.
        Logger2.verify(taskInfo != null);
        ProcessChainBuilder chain;
        // hasResultType alone picks the branch, so an entry that has a result image but no type
        // still takes the decode path.
        if (taskInfo != null && taskInfo.hasResultType()) {
            // No path is set on this item, unlike in CacheFileBuildNode, which resolves one from
            // the key.
            CacheItem.SmartImageCache cacheItem = new CacheItem.SmartImageCache();
            cacheItem.setKey(taskInfo.getResultImage());
            cacheItem.setLabel(taskInfo.getResultType());
            // This branch starts from a value and is returned unnested, while the decode branch
            // below is wrapped in a NestedChainBuilder.
            chain = ProcessChainBuilder.fromValue(cacheItem, PaperPageDetail.class);
        } else {
            chain = new NestedChainBuilder<>(
                    ProcessChainBuilder.fromNode(
                            new BitmapDecoder<>("origin")
                    ).then(new PicCompressProcessNode<>("origin", true))
            );
        }
        return chain;
    }
}
