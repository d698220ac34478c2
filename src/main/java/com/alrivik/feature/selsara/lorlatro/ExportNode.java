/*
 * Final pipeline node that reports success with a ScanSource built from the path of the recorder
 * given at construction; the input must still be castable to FilterRecorder.
 */
package com.alrivik.feature.selsara.lorlatro;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.capture.ScanSource;

import imageedit.FilterRecorder;

class ExportNode extends IProcessNode {

    final FilterRecorder imageInfo;

    ExportNode(ImageEditManager controller, String name, FilterRecorder imageInfo) {
        super(name);
        this.imageInfo = imageInfo;
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        FilterRecorder result = (FilterRecorder) input;
        callback.onResult(true, context, new ScanSource(imageInfo.getPath()));
    }
}
