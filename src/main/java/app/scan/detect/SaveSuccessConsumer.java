/*
 * Success consumer for DownloadNode's download chain: the SmartImageCache emitted by
 * DownloadSaveMapper is reported as the node's successful output.
 */
package app.scan.detect;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

import app.reactive.function.Consumer2;

public final class SaveSuccessConsumer implements Consumer2 {
    public SaveSuccessConsumer(IProcessNode.ResultCallback resultCallback, IProcessNode.NodeContext nodeContext) {
        this.resultHandler = resultCallback;
        this.nodeContext = nodeContext;
    }

    @Override
    public final void accept(Object object) {
        // Any emitted value of another type would throw ClassCastException here.
        CacheItem.SmartImageCache smartImageCache = (CacheItem.SmartImageCache) object;
        this.resultHandler.onResult(true, this.nodeContext, smartImageCache);
    }

    public final IProcessNode.ResultCallback resultHandler;
    public final IProcessNode.NodeContext nodeContext;
}
