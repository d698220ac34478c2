/*
 * Process node that passes its BitmapHolder input straight through, paired with a
 * default-constructed Quad, and reports success at once without detecting anything.
 */
package com.alrivik.feature.study.main.ai;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.capture.BitmapHolder;
import app.capture.Quad;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

class ModelProcessNode extends IProcessNode {
    ModelProcessNode(String name) {
        super(name);
    }

    @Override // com.alrivik.feature.study.edit.task.process.IProcessNode
    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object input, @NonNull IProcessNode.ResultCallback resultCallback) {
        BitmapHolder bitmapHolder = (BitmapHolder) input;
        // The cast throws ClassCastException if the chain feeds anything other than a
        // BitmapHolder.
        resultCallback.onResult(true, nodeContext, new Pair<>(new Quad(), bitmapHolder));
    }
}
