/*
 * Success consumer for the crop chain that hands the Quad and BitmapHolder Pair to the node's
 * ResultCallback as a successful result.
 */
package app.testpaper.node;

import android.util.Pair;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import io.reactivex.functions.Consumer;

/**
 * 4.1 成功回调
 */
public final class OnCropSuccess implements Consumer {
    public final IProcessNode.ResultCallback callback;
    public final IProcessNode.NodeContext node;
    
    public OnCropSuccess(IProcessNode.ResultCallback resultCallback, IProcessNode.NodeContext nodeContext) {
        this.callback = resultCallback;
        this.node = nodeContext;
    }

    @Override
    public final void accept(Object value) {
        Pair pair = (Pair) value;
        // A null value reports nothing, and the callback is not called.
        if (pair != null) {
            this.callback.onResult(true, this.node, pair);
        }
    }
}
