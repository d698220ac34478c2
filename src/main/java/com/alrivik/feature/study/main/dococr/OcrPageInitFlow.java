/*
 * First step of the recognize chain; it chooses how a page is prepared. With hasSourceId set, a
 * single InitPageInfoNode fills the shared OcrImageInfo and no image is processed. Otherwise the
 * image cached under cacheKey is resolved, decoded with the page rotation, paired with its edge
 * quad, given its crop rect and compressed. Both branches leave their settings in the OcrImageInfo
 * that later steps read.
 */
package com.alrivik.feature.study.main.dococr;

import app.timing.SetCropRectNode;

import com.alrivik.feature.study.edit.crop.CropSessionContext;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.ChainBuilderView;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

import java.util.HashMap;

/**
 * 步骤1: 初始化页面信息并决定后续子链类型
 */
public final class OcrPageInitFlow implements ProcessChainBuilder.ChainFactory {

    public final DocOcrController owner;
    public final boolean hasSourceId;
    public final float[] edgePoints;
    public final float[] detectRect;
    public final String sourceId;
    public final String pageName;
    public final String sourceFrom;
    public final int cropMode;
    public final boolean needsEdgeCorrection;
    public final HashMap extras;
    public final CropSessionContext backCropContext;
    public final String cacheKey;

    public OcrPageInitFlow(DocOcrController owner, boolean hasSourceId, float[] edgePoints, float[] detectRect, String sourceId, String pageName, String sourceFrom, int cropMode, boolean needsEdgeCorrection, HashMap extras, CropSessionContext backCropContext, String cacheKey) {
        this.owner = owner;
        this.hasSourceId = hasSourceId;
        this.edgePoints = edgePoints;
        this.detectRect = detectRect;
        this.sourceId = sourceId;
        this.pageName = pageName;
        this.sourceFrom = sourceFrom;
        this.cropMode = cropMode;
        this.needsEdgeCorrection = needsEdgeCorrection;
        this.extras = extras;
        this.backCropContext = backCropContext;
        this.cacheKey = cacheKey;
}

@Override
    public final ProcessChainBuilder createChain(Object o, IProcessNode.NodeContext nodeContext) {
        String interimImagePath = (String) o;
        // hasSourceId is true when DocOcrController had a non-empty file path. The chain's start
        // value is then that path; otherwise it is the cache key.
        if (hasSourceId) {
            return new ChainBuilderView<>(ProcessChainBuilder.fromNode(new InitPageInfoNode(owner, "InitPageInfo", edgePoints, detectRect, sourceId, pageName, sourceFrom, cropMode, needsEdgeCorrection, extras, backCropContext)));
        }
        // edgePoints lands in the lookup node's detectRect and detectRect in its cropRect, the
        // same order InitPageInfoNode receives.
        ProcessChainBuilder chain = ProcessChainBuilder.fromNode(new CachedOcrLookupNode(owner, "InitPageInfo", cacheKey, edgePoints, detectRect, cropMode, pageName, sourceFrom, needsEdgeCorrection, extras, backCropContext));
        BitmapDecoder decoder = new BitmapDecoder<>();
        // cropMode carries the page rotation, applied here as extra rotation while decoding; the
        // long-image check is also turned on.
        decoder.setExtraRotation(cropMode);
        decoder.enableLongImageCheck();
        // SetDocEdgePairNode wraps the decoded bitmap with a quad built from detectRect, producing
        // the pair SetCropRectNode consumes.
        chain = chain.then(decoder).then(new SetDocEdgePairNode(owner, "SetDocEdgePair", detectRect, needsEdgeCorrection)).then(new SetCropRectNode());
        PicCompressProcessNode compressNode = new PicCompressProcessNode<>();
        compressNode.enableLongStripMode();
        return new ChainBuilderView<>(chain.then(compressNode));
}
}
