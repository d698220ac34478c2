/*
 * Node that turns a stored remover result into a SmartImageCache item and passes that item on as
 * its output.
 */
package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import app.capture.ScanSource;
import app.remover.RemoverResultRepository.RemoverResult;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

class CacheFileBuildNode extends IProcessNode {

    final RemoverResult page;

    CacheFileBuildNode(String logLabel, RemoverResult page) {
        super(logLabel);
        this.page = page;
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object preValue, @NonNull ResultCallback callback) {
        ScanSource source = (ScanSource) preValue;
        CacheItem.SmartImageCache cacheItem = new CacheItem.SmartImageCache();
        cacheItem.setKey(page.getResultImage());
        cacheItem.setLabel(page.getResultType());
        // The path is derived from the key, so setKey must come before this line. The label
        // carries the entry's result type string.
        cacheItem.setPath(CacheItem.resolvePath(cacheItem.getKey()));
        // This node always reports success.
        callback.onResult(true, nodeContext, cacheItem);
    }
}
