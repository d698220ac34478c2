/*
 * Ensures the page's result cache holds an entry for its image and outputs that entry's key. An
 * existing entry that already has a result image is reused. Otherwise a new entry is created from
 * the input's remote URL and extra info, or from a parent result when one has an image. Both paths
 * report success.
 */
package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;

import app.paper.edit.PaperPageDetail;
import app.paper.result.StudyEditDependencies;
import app.remover.RemoverCacheKey;
import app.remover.RemoverResultRepository;
import app.remover.RemoverStateKey;
import app.scan.detect.ResultHolder;

import resultcache.RequestCache;
import resultcache.ResultUrls;

/**
 * 替换节点：复用已有结果或写入新的结果
 */
public class ReplaceProcessNode extends IProcessNode<ResultHolder, ProcessOutput, PaperPageDetail> {
    public ReplaceProcessNode() {
        super("replace");
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperPageDetail> context, ResultHolder resultHolder, @NonNull ResultCallback<ProcessOutput, PaperPageDetail> callback) {
        final PaperPageDetail pageDetail = context.global;
        // The result model must be a StudyEditDependencies and its finisher a RequestCache, or
        // these casts throw ClassCastException.
        RemoverResultRepository resultRepository = ((StudyEditDependencies) pageDetail.getResultModel()).getFinisher();
        ProcessOutput output = new ProcessOutput();
        RemoverCacheKey cacheKey = pageDetail.getInfo().getOriginalImage();
        RequestCache requestCache = (RequestCache) resultRepository;
        RemoverResultRepository.RemoverResult removerResult = requestCache.findResult(cacheKey);
        // A cached entry with a result image is reused as is: its key goes into the output and
        // nothing is written.
        if (removerResult != null && removerResult.hasResultImage()) {
            output.getHolder().setValueSilently(cacheKey);
            callback.onResult(true, context, output);
        } else {
            // Without an original image key, a preview URL built from the page info becomes the
            // key.
            if (cacheKey == null) {
                cacheKey = ResultUrls.buildPreviewUrl(pageDetail.getInfo());
            }
            String remoteUrl = resultHolder.getRemoteUrl().getValue();
            String extraInfo = resultHolder.getExtraInfo().getValue();
            RemoverStateKey parentKey = pageDetail.getInfo().getExtraData();
            // A parent entry that has a result image overrides the input's URL and extra info, so
            // the new entry copies the parent's result.
            if (parentKey != null) {
                RemoverCacheKey parentGlobalKey = parentKey.getKey();
                RemoverResultRepository.RemoverResult parentResult = ((RequestCache) ((StudyEditDependencies) context.global.getResultModel()).getFinisher()).findResult(parentGlobalKey);
                if (parentResult != null && parentResult.hasResultImage()) {
                    remoteUrl = parentResult.getResultImage();
                    extraInfo = parentResult.getResultType();
                }
            }
            output.getHolder().setValue(cacheKey);
            requestCache.createResult(cacheKey, remoteUrl, extraInfo);
            callback.onResult(true, context, output);
        }
    }
}
