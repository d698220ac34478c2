/*
 * Describes one workflow step by node type, id, creation time and params of the generic type T.
 */
package app.imageprocess

import com.bririlin.kmp_ai_studio.stackrunner.model.NodeType

data class WorkflowNode<T>(
    val type: NodeType,
    val nodeId:String,
    val createTime:String,
    val params: T,
)
