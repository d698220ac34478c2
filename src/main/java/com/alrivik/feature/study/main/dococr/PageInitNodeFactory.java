/*
 * Builds the first stage of a page's OCR chain, choosing the branch when the chain asks for it.
 * With an empty image id it rebuilds the page from the cached file: load, decode, attach the edge
 * quad, crop, then compress. Otherwise one node prepares a fresh cache item from the ids, and the
 * rest of the chain continues from that item.
 */
package com.alrivik.feature.study.main.dococr;

import android.text.TextUtils;

import app.timing.SetCropRectNode;

import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.edit.task.process.NestedChainBuilder;

public final class PageInitNodeFactory implements ProcessChainBuilder.ChainFactory {

    public final RestoreWordOcrManager.AsyncCall task;
    public final String imageId;
    public final String cacheKey;
    public final float[] rectPoints;
    public final float[] edgePoints;

    public PageInitNodeFactory(RestoreWordOcrManager.AsyncCall task, String imageId, String cacheKey, float[] rectPoints, float[] edgePoints) {
        this.task = task;
        this.imageId = imageId;
        this.cacheKey = cacheKey;
        this.rectPoints = rectPoints;
        this.edgePoints = edgePoints;
    }

    @Override
    public final ProcessChainBuilder createChain(Object pre, IProcessNode.NodeContext nodeContext) {
        // Fields are copied to locals; the arrays themselves are passed by reference to the nodes,
        // which store them as they are.
        String imageId = this.imageId;
        String cacheKey = this.cacheKey;
        float[] rectPoints = this.rectPoints;
        float[] edgePoints = this.edgePoints;
        NestedChainBuilder chain;
        // TextUtils.isEmpty treats null and "" alike, so both take the cached branch.
        if (TextUtils.isEmpty(imageId)) {
            // No image id: load the page from the local cache and prepare it again
            ProcessChainBuilder initChain = ProcessChainBuilder.fromNode(
                    new CachedPageInitNode(task, "InitPageInfo", cacheKey, rectPoints, edgePoints));
            BitmapDecoder decoder = new BitmapDecoder<>();
            // Long-image checking on decode and long-strip compression are enabled only on the
            // cached branch.
            decoder.enableLongImageCheck();
            ProcessChainBuilder cropChain = initChain.then(decoder)
                    .then(new DocEdgePairNode(task, "SetDocEdgePair", edgePoints))
                    .then(new SetCropRectNode());
            PicCompressProcessNode compressNode = new PicCompressProcessNode<>();
            compressNode.enableLongStripMode();
            chain = new NestedChainBuilder<>(cropChain.then(compressNode));
        } else {
            ProcessChainBuilder initChain = ProcessChainBuilder.fromNode(
                    new NewPageInitNode(task, "InitPageInfo", rectPoints, edgePoints, cacheKey, imageId));
            chain = new NestedChainBuilder<>(initChain);
        }
        return chain;
    }
}
