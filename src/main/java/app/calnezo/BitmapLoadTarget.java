/*
 * Receives the outcome of an asynchronous bitmap load and forwards it to a pipeline node's result
 * callback. A failed load reports failure with no output. A ready resource is cast to Bitmap,
 * wrapped in a BitmapHolder and reported as success. Both paths report with the node context
 * captured at construction.
 */
package app.calnezo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.capture.BitmapHolder;

class BitmapLoadTarget extends SimpleTarget {
    final IProcessNode.ResultCallback resultCallback;
    final IProcessNode.NodeContext nodeData;

    BitmapLoadTarget(DownloadImageNode owner, IProcessNode.ResultCallback resultCallback,
                   IProcessNode.NodeContext nodeData) {
        this.resultCallback = resultCallback;
        this.nodeData = nodeData;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        this.resultCallback.onResult(false, this.nodeData, null);
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The request that feeds this target is built with asBitmap(), so the resource is expected
        // to be a Bitmap; any other type throws ClassCastException here.
        final Bitmap bitmap = (Bitmap)resource;
        BitmapHolder imageData = new BitmapHolder(bitmap);
        this.resultCallback.onResult(true, this.nodeData, imageData);
    }
}
