/*
 * Builds a sub-chain that starts from a SmartImageCache that is already available, without running
 * a source node. It then runs privacy scanning keyed by the current data's type, privacy
 * processing and RoCompatNode, in that order. The page comes from the node context's global, and
 * the whole chain is nested as one step.
 */
package com.alrivik.feature.study.edit.result;

import app.scan.detect.RoCompatNode;
import app.paper.edit.PaperPageDetail;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NestedChainBuilder;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.privacy.PrivacyProcessNode;
import com.alrivik.feature.study.privacy.PrivacyScanNode;
import com.alrivik.brivanix.cache.CacheItem;

public final class CachedResultFactory implements ProcessChainBuilder.ChainFactory {

    @Override
    public ProcessChainBuilder createChain(Object preValue, IProcessNode.NodeContext nodeContext) {
        CacheItem.SmartImageCache cacheItem = (CacheItem.SmartImageCache) preValue;
        PaperPageDetail page = (PaperPageDetail) nodeContext.global;
        // fromValue seeds the chain with the cached item as its first value, typed against
        // PaperPageDetail.
        ProcessChainBuilder chain = ProcessChainBuilder.fromValue(cacheItem, PaperPageDetail.class);
        chain = chain.then(new PrivacyScanNode<>(
                page.getNodeTask().getCurrentData().getType()
        ));
        chain = chain.then(new PrivacyProcessNode<>());
        //结果解码兼容
        chain = chain.then(new RoCompatNode());
        return new NestedChainBuilder<>(chain);
    }
}
