/*
 * Terminal error consumer for the correction stream that reports failure to the node's result
 * callback, with no output value.
 */
package app.walle;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import io.reactivex.functions.Consumer;

public final class CorrectFailureHandler implements Consumer {
    public final IProcessNode.ResultCallback nodeCompleter;
    public final IProcessNode.NodeContext nodeCallback;

    public CorrectFailureHandler(IProcessNode.ResultCallback callback, IProcessNode.NodeContext context) {
        this.nodeCompleter = callback;
        this.nodeCallback = context;
    }

    @Override
    public final void accept(Object o) {
        Throwable e = (Throwable) o;
        // The throwable is not passed on; only the false result reaches the callback.
        nodeCompleter.onResult(false, nodeCallback, null);
    }
}
