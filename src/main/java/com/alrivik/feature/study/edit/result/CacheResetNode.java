/*
 * Node that records a freshly obtained cache item's key in the remover result repository, then
 * finishes with a null value and always succeeds. The remote config switch
 * cms_sk_reset_cache_after_download, which defaults to "1", picks the mode. When it is on, both
 * the result-image key and the page's base-image key point at the new key with an empty type. When
 * it is off, only the result key is updated, and the page's existing result type is kept.
 */
package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.paper.edit.PaperPageDetail;
import app.remover.RemoverCacheKey;
import app.remover.RemoverResultRepository;
import app.remover.RemoverResultRepository.RemoverResult;
import com.alrivik.brivanix.cache.CacheItem;

class CacheResetNode extends IProcessNode {
    final RemoverResultRepository cacheManager;
    final RemoverCacheKey cacheKey;
    final PaperPageDetail task;
    final RemoverResult page;

    CacheResetNode(String logType, RemoverResultRepository cacheManager, RemoverCacheKey cacheKey, PaperPageDetail task, RemoverResult page) {
        super(logType);
        this.cacheManager = cacheManager;
        this.cacheKey = cacheKey;
        this.task = task;
        this.page = page;
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object preValue, @NonNull ResultCallback callback) {
        // The value from the preceding node must be a SmartImageCache, or this cast throws
        // ClassCastException.
        CacheItem cacheItem = (CacheItem.SmartImageCache) preValue;
        // Any value other than "1" (compared without case) turns the reset off; when the config is
        // missing, the default turns it on.
        boolean releaseCache = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_sk_reset_cache_after_download", "1"));
        if (releaseCache) {
            cacheManager.createResult(cacheKey, cacheItem.getKey(), "");
            cacheManager.createResult(task.getInfo().getBaseImage(), cacheItem.getKey(), "");
        } else {
            cacheManager.createResult(cacheKey, cacheItem.getKey(), page.getResultType());
        }
        callback.onResult(true, nodeContext, null);
    }
}
