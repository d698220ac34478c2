/*
 * createExecutor builds a NodeExecutor of ET from a WorkflowNode of NT, or returns null.
 */
package com.bririlin.kmp_ai_studio.stackrunner.framework;

import app.imageprocess.WorkflowNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NodeExecutorFactory<NT, ET> {
    @Nullable
    NodeExecutor<ET> createExecutor(@NotNull WorkflowNode<NT> nt);
}
