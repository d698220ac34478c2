/*
 * Pipeline step for a page that has an image id: it stores the detection and crop points on the
 * shared OcrImageInfo, marks r_url as "1", and passes on a new SmartImageCache item keyed and
 * labelled from its arguments instead of reading any file.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import app.study.imagemodel.OcrImageInfo;

import com.alrivik.brivanix.cache.CacheItem;

class NewPageInitNode extends IProcessNode {

    final float[] rectPoints;
    final float[] edgePoints;
    final String imageKey;
    final String urlKey;

    NewPageInitNode(RestoreWordOcrManager.AsyncCall AsyncCall, String value, float[] rectPoints, float[] edgePoints, String imageKey, String urlKey) {
        super(value);
        this.rectPoints = rectPoints;
        this.edgePoints = edgePoints;
        this.imageKey = imageKey;
        this.urlKey = urlKey;
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object input, @NonNull IProcessNode.ResultCallback callback) {
        BaseImageInfo info = (OcrImageInfo) nodeContext.global;
        info.detectRect = rectPoints;
        info.setCropRect(edgePoints);
        // PageInitNodeFactory passes its cache key as imageKey and its image id as urlKey.
        CacheItem.SmartImageCache item = new CacheItem.SmartImageCache();
        item.setKey(imageKey);
        item.setLabel(urlKey);
        ((OcrImageInfo) nodeContext.global).putParam("r_url", "1");
        callback.onResult(true, nodeContext, item);
    }
}
