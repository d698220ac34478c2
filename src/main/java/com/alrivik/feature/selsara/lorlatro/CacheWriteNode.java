/*
 * Pipeline node that turns a PaperInfo result into a FilterRecorder for the cached edit file. It
 * records the image and crop paths on the shared OcrImageInfo in context.global and stores the
 * recorder in the manager's processed cache. It then passes the recorder on to the next node.
 */
package com.alrivik.feature.selsara.lorlatro;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.capture.PaperInfo;

import imageedit.FilterRecorder;

import app.file2.FileUtils3;

import app.study.imagemodel.OcrImageInfo;

class CacheWriteNode extends IProcessNode {

    final ImageEditManager controller;
    final FilterRecorder imageInfo;

    CacheWriteNode(ImageEditManager controller, String name, FilterRecorder imageInfo) {
        super(name);
        this.controller = controller;
        this.imageInfo = imageInfo;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        PaperInfo result = (PaperInfo) input;
        String path = CyleRioUtils.resolveCacheText(result.getSubtitle());
        // An empty resolved path, or a file of zero or unknown size, ends the node with failure
        // and a null result, and nothing is cached.
        if (TextUtils.isEmpty(path) || FileUtils3.getFileSize(path) <= 0) {
            callback.onResult(false, context, null);
        } else {
            ((OcrImageInfo)context.global).setImagePath(result.getSubtitle());
            ((OcrImageInfo)context.global).setCropPath(result.getTitle());
            FilterRecorder editor = new FilterRecorder(path);
            editor.setPath(result.getSecondaryPath());
            // The entry is keyed by the original path of the recorder given at construction, not
            // by the PaperInfo paths, so a later run for the same image replaces it.
            ImageEditManager.getProcessedCache(controller).put(imageInfo.getOriginalPath(), editor);
            callback.onResult(true, context, editor);
        }
    }
}
