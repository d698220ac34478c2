/*
 * Process-chain step that copies the cache key of the pair's SmartImageCache into the global
 * OcrImageInfo's image path and passes the pair on unchanged.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.util.Pair;

import app.study.imagemodel.OcrImageInfo;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.brivanix.cache.CacheItem;

public final class UpClipNodeCallback implements ProcessChainBuilder.ProcessFunction {
    @Override
    public final Object apply(IProcessNode.NodeContext nodeContext, Object obj) {
        // Input that is not a Pair with a SmartImageCache second, or a global that is not an
        // OcrImageInfo, throws ClassCastException.
        Pair pair = (Pair) obj;
        ((OcrImageInfo) nodeContext.global).setImagePath(((CacheItem.SmartImageCache) pair.second).getKey());
        return pair;
    }
}
