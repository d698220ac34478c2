/*
 * Callback interface for process node events. Each consumer class in this package invokes exactly
 * one of these methods with its stored node; onStart takes no node, and onNodeFinish and
 * onNodeResult accept a null node.
 */
package app.walle;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

public interface ProcessListener {
    public void onNodeCancel(IProcessNode<?, ?, ?> node);

    public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> node);

    public void onNodeMessage(int messageId, IProcessNode<?, ?, ?> node, Object payload);

    public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node);

    public void onStart();
}
