/*
 * Builds a ColorNode executor for a workflow node, passing only its nodeId.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import app.imageprocess.WorkflowNode
import com.bririlin.kmp_ai_studio.stackrunner.framework.NodeExecutor
import com.bririlin.kmp_ai_studio.stackrunner.framework.NodeExecutorFactory
import kotlinx.serialization.json.JsonObject

/**
 * 调色节点工厂
 */
class ColorNodeFactory : NodeExecutorFactory<JsonObject, JsonObject> {
    /**
     * Unlike most sibling factories no label is passed, and a new executor is always returned,
     * never null.
     */
    override fun createExecutor(workflowNode: WorkflowNode<JsonObject>): NodeExecutor<JsonObject>? {
        return ColorNode(workflowNode.nodeId)
    }
}
