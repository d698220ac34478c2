/*
 * Serves as the final step of the sample upload chain: it deletes the temporary crop file at
 * filePath and then completes the node.
 */
package com.alrivik.feature.study.main.detector.qsdetector;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.study.imagemodel.OcrImageInfo;

import fileutil.FileUtils;

/**
 * 删除指定的临时文件
 */
class DeleteFileProcessNode extends IProcessNode<String, Boolean, OcrImageInfo> {
    final String filePath;

    DeleteFileProcessNode(WordQueryCollectDetector detector, String name, String filePath) {
        super(name);
        this.filePath = filePath;
    }

    @Override
    protected void processInner(@NonNull NodeContext<OcrImageInfo> context, String input, @NonNull ResultCallback<Boolean, OcrImageInfo> callback) {
        FileUtils.delete(filePath);
        // Reports true whatever FileUtils.delete did, and ignores the input value.
        callback.onResult(true, context, true);
    }
}
