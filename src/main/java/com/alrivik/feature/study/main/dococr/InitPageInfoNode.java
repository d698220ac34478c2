/*
 * First node of the page-init chain when a file path is given. It copies the page settings held by
 * the node into the chain's shared OcrImageInfo and stores an optional crop context. It then
 * passes an empty SmartImageCache on, so the next step can choose between a cached result and a
 * new request. The node always reports success.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.crop.CropSessionContext;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.HashMap;

import app.study.imagemodel.OcrImageInfo;

class InitPageInfoNode extends IProcessNode {

    final float[] detectRect;
    final float[] cropRect;
    final String ocrTaskId;
    final String filePath;
    final String sourceFrom;
    final int pageIndex;
    final boolean needsRecheck;
    final HashMap extras;
    final CropSessionContext backCropContext;

    InitPageInfoNode(DocOcrController owner, String tag, float[] detectRect, float[] cropRect,
                     String ocrTaskId, String filePath, String sourceFrom, int pageIndex,
                     boolean needsRecheck, HashMap extras, CropSessionContext backCropContext) {
        super(tag);
        this.detectRect = detectRect;
        this.cropRect = cropRect;
        this.ocrTaskId = ocrTaskId;
        this.filePath = filePath;
        this.sourceFrom = sourceFrom;
        this.pageIndex = pageIndex;
        this.needsRecheck = needsRecheck;
        this.extras = extras;
        this.backCropContext = backCropContext;
}

@Override
    protected void processInner(@NonNull NodeContext nodeContext, Object input, @NonNull ResultCallback resultCallback) {
        // Values come from the fields in OcrPageInitFlow's argument order: the file path arrives
        // as ocrTaskId and is stored as grade, the page name arrives as filePath and becomes the
        // title, and the rotation arrives as pageIndex.
        String imageKey = (String) input;
        OcrImageInfo ocrInfo = (OcrImageInfo) nodeContext.global;
        ocrInfo.detectRect = detectRect;
        ocrInfo.setCropRect(cropRect);
        ocrInfo.setGrade(ocrTaskId);
        ocrInfo.setTitle(filePath);
        ocrInfo.sourceFrom = sourceFrom;
        ocrInfo.setRotation(pageIndex);
        ocrInfo.detected = needsRecheck;
        if (extras != null && extras.containsKey("edit_type")) {
            ocrInfo.setAnswerText((String) extras.get("edit_type"));
}
if (backCropContext != null) {
            nodeContext.cache.put("backCropContext", backCropContext);
}
nodeContext.sessionId = sourceFrom;
        // The empty SmartImageCache satisfies the cast at the start of
        // OcrCacheOrRecognizeFlow.createChain.
        resultCallback.onResult(true, nodeContext, new CacheItem.SmartImageCache());
}
}
