/*
 * Second step of the recognize chain. Given the shared OcrImageInfo, it returns either a one-node
 * chain that replays a PaperInfo stored by preRecognizeAndCache, or a chain that builds the OCR
 * request and uploads it. The cached path needs both a non-null global and a stored result for the
 * cache key combined with the page's crop rect.
 */
package com.alrivik.feature.study.main.dococr;

import com.alrivik.feature.study.edit.task.process.ChainBuilderView;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.HashMap;

import app.camera.request.FilterUploadNode;
import app.camera.request.FilterUploadNode2;
import app.study.imagemodel.OcrImageInfo;
import app.timing.BuildOcrFilterNode;

/**
 * 步骤2: 判断缓存或发起识别请求
 */
public final class OcrCacheOrRecognizeFlow implements ProcessChainBuilder.ChainFactory {

    public final DocOcrController manager;
    public final String cacheKey;
    public final boolean singleLineOnly;
    public final int pageCount;
    public final String recognitionType;

    public OcrCacheOrRecognizeFlow(DocOcrController manager, String cacheKey, String sourceId, float[] detectRect, boolean singleLineOnly, int pageCount, HashMap extras, String recognitionType) {
        this.manager = manager;
        this.cacheKey = cacheKey;
        this.singleLineOnly = singleLineOnly;
        this.pageCount = pageCount;
        this.recognitionType = recognitionType;
}

@Override
    public final ProcessChainBuilder createChain(Object o, IProcessNode.NodeContext nodeContext) {
        CacheItem.SmartImageCache cachedBitmap = (CacheItem.SmartImageCache) o;
        Object global = nodeContext.global;
        // With no global the key stays null and the request path is always taken.
        OcrCacheManager.CacheKey resultKey = global == null ? null : new OcrCacheManager.CacheKey(cacheKey, ((OcrImageInfo) global).cropRectF);
        if (global != null && OcrCacheManager.getInstance().containsResult(resultKey)) {
            return new ChainBuilderView<>(ProcessChainBuilder.fromNode(new CacheResultNode(manager, "InitPageInfo", resultKey)));
        }
        BuildOcrFilterNode filterNode = new BuildOcrFilterNode();
        filterNode.setRecognizeType(recognitionType == null ? "word" : recognitionType);
        // singleLineOnly is true when a file path was given, so requests started from a cache key
        // alone ask for a synchronous result.
        filterNode.setSyncResult(!singleLineOnly);
        filterNode.setWordExport(true);
        // Multi-page is set only when pageCount exceeds 1; for example, 3 sets it, while 1 or 0
        // clears it.
        filterNode.setMultiPage(pageCount > 1);
        ProcessChainBuilder httpFilterChain = ProcessChainBuilder.fromNode(filterNode).then(new FilterUploadNode2<>().setErrorEnable(true));
        return new ChainBuilderView<>(httpFilterChain);
}
}
