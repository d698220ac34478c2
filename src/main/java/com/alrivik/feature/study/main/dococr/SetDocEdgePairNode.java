/*
 * Pairs a decoded bitmap with the page's edge quad. processInner builds a Quad from the stored
 * edge points, marks it automatic when isCorrected is set, and always succeeds with a Pair of quad
 * and bitmap for the crop node that follows.
 */
package com.alrivik.feature.study.main.dococr;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.capture.Quad;
import app.capture.BitmapHolder;

class SetDocEdgePairNode extends IProcessNode {

    final float[] edgePoints;
    final boolean isCorrected;

    SetDocEdgePairNode(DocOcrController owner, String tag, float[] edgePoints, boolean isCorrected) {
        super(tag);
        this.edgePoints = edgePoints;
        this.isCorrected = isCorrected;
}

@Override
    protected void processInner(@NonNull NodeContext nodeContext, Object input, @NonNull ResultCallback resultCallback) {
        BitmapHolder bitmapHolder = (BitmapHolder) input;
        Quad quad = new Quad(edgePoints);
        quad.setAutomatic(isCorrected);
        resultCallback.onResult(true, nodeContext, new Pair<>(quad, bitmapHolder));
}
}
