/*
 * Pipeline step that records in the shared PaperImageCache which subject name the current page's
 * OcrImageInfo holds under the given cache id, then always reports success with no output.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.main.PaperImageCache;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.study.imagemodel.OcrImageInfo;

import org.jetbrains.annotations.NotNull;

class CacheIdSaveNode extends IProcessNode {

    final String cacheId;

    CacheIdSaveNode(RestoreWordOcrManager.AsyncCall AsyncCall, String value, String cacheId) {
        super(value);
        this.cacheId = cacheId;
    }

    @Override
    protected void processInner(@NonNull @NotNull IProcessNode.NodeContext nodeContext, Object input, @NonNull @NotNull IProcessNode.ResultCallback callback) {
        // The chain's global context must be an OcrImageInfo, or this cast fails.
        OcrImageInfo info = (OcrImageInfo) nodeContext.global;
        PaperImageCache.getInstance().putMapping(cacheId, info.getSubjectName());
        callback.onResult(true, nodeContext, null);
    }
}
