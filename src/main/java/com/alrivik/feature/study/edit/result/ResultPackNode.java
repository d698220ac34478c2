/*
 * Node that packs a primary and an optional secondary remover result into a new ResultHolder and
 * emits it. The primary entry supplies the remote URL from its image key and the extra info from
 * its type. When a secondary entry is given, its type fills the rectified image. If the page's
 * node task has splitting enabled, the node also puts a "check_split" flag into nodeContext.cache.
 */
package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import app.scan.detect.ResultHolder;
import app.paper.edit.PaperPageDetail;
import app.remover.RemoverResultRepository.RemoverResult;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

class ResultPackNode extends IProcessNode {
    final RemoverResult primaryPage;
    final RemoverResult secondaryPage;

    ResultPackNode(String logLabel, RemoverResult primaryRequest, RemoverResult secondaryRequest) {
        super(logLabel);
        this.primaryPage = primaryRequest;
        this.secondaryPage = secondaryRequest;
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object preValue, @NonNull ResultCallback callback) {
        CacheItem.SmartImageCache cacheItem = (CacheItem.SmartImageCache) preValue;
        ResultHolder request = new ResultHolder();
        // Only the secondary result is checked for null, so primaryPage must be non-null here.
        request.getRemoteUrl().setValue(primaryPage.getResultImage());
        request.getExtraInfo().setValue(primaryPage.getResultType());
        if (secondaryPage != null) {
            request.getRectifiedImage().setValue(secondaryPage.getResultType());
        }
        if (((PaperPageDetail) nodeContext.global).getNodeTask().isSplitEnabled()) {
            nodeContext.cache.put("check_split", Boolean.TRUE);
        }
        callback.onResult(true, nodeContext, request);
    }

}
