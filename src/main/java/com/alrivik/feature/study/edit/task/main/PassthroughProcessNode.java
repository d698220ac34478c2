/*
 * A process node that does no work: it reads its input as a bitmap holder and at once reports
 * success, pairing the holder with a freshly built Quad.
 */
package com.alrivik.feature.study.edit.task.main;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.capture.BitmapHolder;
import app.capture.Quad;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

class PassthroughProcessNode extends IProcessNode {
    PassthroughProcessNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext context, Object input, @NonNull IProcessNode.ResultCallback callback) {
        // Any input other than a BitmapHolder throws ClassCastException here instead of reporting
        // failure.
        BitmapHolder holder = (BitmapHolder) input;
        callback.onResult(true, context, new Pair<>(new Quad(), holder));
    }
}
