/*
 * Pipeline node named "E" that reports success with its input unchanged, so its output type equals
 * its input type; it fills a stage in a chain without altering the data.
 */
package app.calnezo;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ParamHolder;

/**
 * 直通空节点
 */
public class PassThroughNode<Input, Global extends ParamHolder> extends IProcessNode<Input, Input, Global> {

    public PassThroughNode() {
        super("E");
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> nodeData, Input input, @NonNull ResultCallback<Input, Global> callback) {
        callback.onResult(true, nodeData, input);
    }
}
