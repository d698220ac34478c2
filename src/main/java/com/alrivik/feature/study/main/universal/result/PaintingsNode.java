/*
 * Ignores its Void input and emits a ScanSource built from painting content. That content is
 * looked up by the key of the file cache given at construction.
 */
package com.alrivik.feature.study.main.universal.result;

import androidx.annotation.NonNull;

import app.capture.ScanSource;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.brivanix.cache.CacheItem;

class PaintingsNode extends IProcessNode<Void, ScanSource, Object> {

    /**
     * Only its key is used, as the lookup id for getCacheContentById.
     */
    final CacheItem.FileCache cacheEntry;

    PaintingsNode(String str, CacheItem.FileCache fileCache) {
        super(str);
        this.cacheEntry = fileCache;
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext<Object> nodeContext, Void input, @NonNull IProcessNode.ResultCallback<ScanSource, Object> resultCallback) {
        // Success is reported as true whatever getCacheContentById returns for the key.
        resultCallback.onResult(true, nodeContext, new ScanSource(PaintingsGroupView.getCacheContentById(this.cacheEntry.getKey())));
    }
}
