/*
 * Turns the pair handed on by the previous process-chain step into a PaperInfo request: the image
 * cache key in the pair's second slot becomes the primary path, labelled "contour" with a
 * handwriting_extraction business parameter.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.util.Pair;

import app.capture.PaperInfo;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.brivanix.cache.CacheItem;

public final class HandwritingExtractStep implements ProcessChainBuilder.ProcessFunction {
    @Override
    public final Object apply(IProcessNode.NodeContext nodeContext, Object obj) {
        Pair pair = (Pair) obj;
        PaperInfo paperInfo = new PaperInfo();
        paperInfo.setPrimaryPath(((CacheItem.SmartImageCache) pair.second).getKey());
        paperInfo.setLabel("contour");
        paperInfo.putParam("business", "handwriting_extraction");
        return paperInfo;
    }
}
