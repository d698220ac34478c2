/*
 * Builds an AIEditImgNode for each workflow node. The node keeps the workflow node's id and gets a
 * fixed display name, and its config is not read here.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import app.imageprocess.WorkflowNode
import com.bririlin.kmp_ai_studio.stackrunner.framework.NodeExecutor
import com.bririlin.kmp_ai_studio.stackrunner.framework.NodeExecutorFactory
import kotlinx.serialization.json.JsonObject

class AiEditImgNodeFactory : NodeExecutorFactory<JsonObject, JsonObject> {
    override fun createExecutor(workflowNode: WorkflowNode<JsonObject>): NodeExecutor<JsonObject>? {
        return AIEditImgNode(workflowNode.nodeId, "AI改图")
    }
}
