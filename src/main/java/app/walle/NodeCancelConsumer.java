/*
 * Applied to a ProcessListener, this calls onNodeCancel with the stored node; any other argument
 * type fails the cast with ClassCastException.
 */
package app.walle;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import function.Consumer2;

public final class NodeCancelConsumer implements Consumer2 {
    public final IProcessNode node;

    public NodeCancelConsumer(IProcessNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object listener) {
        ((ProcessListener) listener).onNodeCancel(this.node);
    }
}
