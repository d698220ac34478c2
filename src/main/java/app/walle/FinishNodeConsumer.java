/*
 * Applied to a ProcessListener, this calls onNodeFinish with the stored node; any other argument
 * type fails the cast with ClassCastException.
 */
package app.walle;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import function.Consumer2;

public final class FinishNodeConsumer implements Consumer2 {
    public final IProcessNode node;

    public FinishNodeConsumer(IProcessNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object listener) {
        ((ProcessListener) listener).onNodeFinish(this.node);
    }
}
