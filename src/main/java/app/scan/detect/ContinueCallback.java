/*
 * Adapts a ValueCallback to a node's ResultCallback: whenever a value arrives, it reports success
 * with null output for the stored node context.
 */
package app.scan.detect;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

public final class ContinueCallback implements ValueCallback {
    public final IProcessNode.ResultCallback resultHandler;
    public final IProcessNode.NodeContext nodeContext;

    public ContinueCallback(IProcessNode.ResultCallback resultCallback, IProcessNode.NodeContext nodeContext) {
        this.resultHandler = resultCallback;
        this.nodeContext = nodeContext;
    }

    @Override
    public final void onReceiveValue(Object object) {
        // The received value is not inspected, so any value, false included, yields success.
        this.resultHandler.onResult(true, this.nodeContext, null);
    }
}
