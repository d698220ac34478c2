/*
 * Applied to a ProcessListener, this calls onNodeResult with the stored success flag and node; any
 * other argument type fails the cast with ClassCastException.
 */
package app.walle;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import function.Consumer2;

public final class NodeResultConsumer implements Consumer2 {
    public final boolean success;
    public final IProcessNode node;

    public NodeResultConsumer(boolean success, IProcessNode node) {
        this.success = success;
        this.node = node;
    }

    @Override
    public final void accept(Object listener) {
        ((ProcessListener) listener).onNodeResult(this.success, this.node);
    }
}
