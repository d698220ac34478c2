/*
 * Builds a GenerateImgNode executor for a workflow node from its nodeId and a fixed label.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import app.imageprocess.WorkflowNode
import com.bririlin.kmp_ai_studio.stackrunner.framework.NodeExecutor
import com.bririlin.kmp_ai_studio.stackrunner.framework.NodeExecutorFactory

/**
 * 图片生成节点工厂
 */
class GenerateImgNodeFactory : NodeExecutorFactory<Map<String, Any?>, Map<String, Any?>> {

    /**
     * Works on Map<String, Any?> params rather than JsonObject, and a new executor is always
     * returned, never null.
     */
    override fun createExecutor(workflowNode: WorkflowNode<Map<String, Any?>>): NodeExecutor<Map<String, Any?>>? {
        return GenerateImgNode(workflowNode.nodeId, "AI生成")
    }
}
