/*
 * Process node whose input must be a Pair with a Quad as its first element. It stores that Quad as
 * the CaptureItem's corners and passes the same Pair on as its successful output. Any other input
 * type throws ClassCastException at the casts.
 */
package com.alrivik.feature.study.edit.task.main;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.capture.CaptureItem;
import app.capture.Quad;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import org.jetbrains.annotations.NotNull;

class PerspectiveResultNode extends IProcessNode {

    final CaptureItem processor;

    PerspectiveResultNode(MultiTakePicController controller, String name, CaptureItem item) {
        super(name);
        processor = item;
    }

    @Override
    protected void processInner(@NonNull @NotNull IProcessNode.NodeContext context, Object input, @NonNull @NotNull IProcessNode.ResultCallback resultCallback) {
        Pair pair = (Pair) input;
        processor.setCorners((Quad) pair.first);
        resultCallback.onResult(true, context, pair);
    }
}
