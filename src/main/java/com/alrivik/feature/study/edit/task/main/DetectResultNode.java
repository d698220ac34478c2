/*
 * Process node that stores its input as the CaptureItem's preview image, then reports success with
 * a null output. The input must be a ScanSource, or the cast throws.
 */
package com.alrivik.feature.study.edit.task.main;

import androidx.annotation.NonNull;

import app.capture.CaptureItem;
import app.capture.ScanSource;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import org.jetbrains.annotations.NotNull;

class DetectResultNode extends IProcessNode {

    final CaptureItem processor;

    DetectResultNode(MultiTakePicController controller, String name, CaptureItem item) {
        super(name);
        processor = item;
    }

    @Override
    protected void processInner(@NonNull @NotNull IProcessNode.NodeContext context, Object input, @NonNull @NotNull IProcessNode.ResultCallback resultCallback) {
        processor.setPreviewImage((ScanSource) input);
        resultCallback.onResult(true, context, null);
    }
}
