package com.alrivik.feature.study.result.pop;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.walle.ProcessListener;

/**
 * A task listener that only cares for the outcome: success and the node that produced the result.
 * The other lifecycle events are ignored.
 */
public interface NodeResultListener extends ProcessListener {

    @Override
    void onNodeResult(boolean success, IProcessNode<?, ?, ?> node);

    @Override
    default void onNodeCancel(IProcessNode<?, ?, ?> node) {
    }

    @Override
    default void onNodeFinish(IProcessNode<?, ?, ?> node) {
    }

    @Override
    default void onNodeMessage(int messageId, IProcessNode<?, ?, ?> node, Object payload) {
    }

    @Override
    default void onStart() {
    }
}
