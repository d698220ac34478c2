/*
 * Pipeline step that pairs the decoded page bitmap arriving as input with a Quad built from the
 * stored edge points and passes that pair on, always reporting success.
 */
package com.alrivik.feature.study.main.dococr;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.capture.BitmapHolder;
import app.capture.Quad;

import org.jetbrains.annotations.NotNull;

class DocEdgePairNode extends IProcessNode {

    final float[] edgePoints;

    DocEdgePairNode(RestoreWordOcrManager.AsyncCall AsyncCall, String value, float[] edgePoints) {
        super(value);
        this.edgePoints = edgePoints;
    }

    @Override
    protected void processInner(@NonNull @NotNull IProcessNode.NodeContext nodeContext, Object input, @NonNull @NotNull IProcessNode.ResultCallback callback) {
        // Input must be a BitmapHolder, as produced by the decoder placed before this node in
        // PageInitNodeFactory.
        BitmapHolder bitmapHolder = (BitmapHolder) input;
        callback.onResult(true, nodeContext, new Pair<>(new Quad(edgePoints), bitmapHolder));
    }
}
