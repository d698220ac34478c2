/*
 * Builds an HSTextNode executor for a workflow node, passing only its nodeId.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import app.imageprocess.WorkflowNode
import com.bririlin.kmp_ai_studio.stackrunner.framework.NodeExecutor
import com.bririlin.kmp_ai_studio.stackrunner.framework.NodeExecutorFactory
import kotlinx.serialization.json.JsonObject

/**
 * 文字节点工厂
 */
class HSTextNodeFactory : NodeExecutorFactory<JsonObject, JsonObject> {
    /**
     * Params and type are ignored, no label is passed, and a new executor is always returned,
     * never null.
     */
    override fun createExecutor(workflowNode: WorkflowNode<JsonObject>): NodeExecutor<JsonObject>? {
        return HSTextNode(workflowNode.nodeId)
    }
}
