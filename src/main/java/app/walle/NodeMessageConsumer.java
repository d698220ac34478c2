/*
 * Applied to a ProcessListener, this calls onNodeMessage with the stored node and payload. The
 * message id is read from the node through getFinishMessageId when accept runs, not when the
 * consumer is built.
 */
package app.walle;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import function.Consumer2;

public final class NodeMessageConsumer implements Consumer2 {
    public final IProcessNode node;
    public final Object payload;

    public NodeMessageConsumer(IProcessNode node, Object payload) {
        this.node = node;
        this.payload = payload;
    }

    @Override
    public final void accept(Object listener) {
        ((ProcessListener) listener).onNodeMessage(this.node.getFinishMessageId(), this.node, this.payload);
    }
}
