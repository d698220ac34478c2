/*
 * Decides whether a high-definition result must be downloaded before processing continues. It
 * looks up the page's result-image entry in the remover repository. A download chain is built only
 * when uploading is not allowed and that entry exists without a result image. That chain is fed
 * the entry's result type, downloads, and then rewrites the cache through CacheResetNode. Every
 * other case yields a single PassThroughNode step.
 */
package com.alrivik.feature.study.edit.result;

import android.text.TextUtils;

import app.paper.result.StudyEditDependencies;
import app.scan.detect.DownloadNode;
import app.calnezo.PassThroughNode;
import app.context2.Logger2;
import app.paper.edit.PaperPageDetail;
import app.remover.RemoverCacheKey;
import app.remover.RemoverResultRepository;
import app.remover.RemoverResultRepository.RemoverResult;
import resultcache.RequestCache;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NestedChainBuilder;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

public final class HdDownloadFactory implements ProcessChainBuilder.ChainFactory {

    @Override
    public ProcessChainBuilder createChain(Object preValue, IProcessNode.NodeContext nodeContext) {
        PaperPageDetail page = (PaperPageDetail) nodeContext.global;
        // The same finisher object serves as the repository handed to CacheResetNode and, cast to
        // RequestCache, as the lookup, so the result model must supply an object of both types.
        RemoverResultRepository repository = ((StudyEditDependencies) page.getResultModel()).getFinisher();
        RemoverCacheKey cacheKey = page.getInfo().getResultImage();
        RequestCache cacheManager = (RequestCache) repository;
        RemoverResult taskInfo = cacheManager.findResult(cacheKey);
        // When uploads are disallowed, the cached entry is expected to exist and to have either a
        // result image or a non-empty result type; Logger2.verify checks this.
        if (!page.isUploadAllowed()) {
            Logger2.verify(taskInfo != null
                    && (taskInfo.hasResultImage() || !TextUtils.isEmpty(taskInfo.getResultType())));
        }
        ProcessChainBuilder chain;
        if (!page.isUploadAllowed() && taskInfo != null && !taskInfo.hasResultImage()) {
            // An entry with neither an image nor a type has nothing to download and becomes a
            // pass-through. An empty but non-null type still takes the download branch. A null
            // taskInfo falls to the outer else.
            if (taskInfo.getResultType() == null) {
                chain = ProcessChainBuilder.fromNode(new PassThroughNode<>());
            } else {
                // The download starts from the result type string, and its output flows into
                // CacheResetNode, which uses the same key and entry that were looked up here.
                chain = new NestedChainBuilder<>(
                        ProcessChainBuilder.fromValue(taskInfo.getResultType(), PaperPageDetail.class)
                                .then(new DownloadNode<>())
                                .then(new CacheResetNode(
                                                "up_hd_id",
                                                cacheManager,
                                                cacheKey,
                                                page,
                                                taskInfo
                                        )
                                )
                );
            }
        } else {
            chain = ProcessChainBuilder.fromNode(new PassThroughNode<>());
        }
        return chain;
    }
}
