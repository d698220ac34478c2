/*
 * Error consumer for the crop chain. Whatever the error, it reports failure to the node's
 * ResultCallback with no result, so the error itself is not passed on.
 */
package app.testpaper.node;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import io.reactivex.functions.Consumer;

/**
 * 4.2 失败回调
 */
public final class OnCropFailure implements Consumer {
    public final IProcessNode.ResultCallback callback;
    public final IProcessNode.NodeContext node;
    
    public OnCropFailure(IProcessNode.ResultCallback resultCallback, IProcessNode.NodeContext nodeContext) {
        this.callback = resultCallback;
        this.node = nodeContext;
    }

    @Override
    public final void accept(Object error) {
        this.callback.onResult(false, this.node, null);
    }
}
