/*
 * Turns an AI generation input into two workflow nodes: a LAYER_MERGE node followed by an
 * AI_EDIT_IMG node that carries the generation parameters as JSON.
 */
package com.bririlin.kmp_ai_studio.stackrunner.transition

import app.config2.ServiceLazyHolder
import app.config2.toJsonObject
import app.imageprocess.WorkflowNode
import network.RequestIdGenerator
import com.bririlin.kmp_ai_studio.stackrunner.model.NodeType
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

/**
 * 将 AI 生成输入转换为工作流节点
 */
class WelleVexConverter : AsEditorConverter<AsEditorAIGenerationConvertInput> {
    /**
     * Registry key under which AsEditorConverterFramework dispatches inputs to this converter; an
     * input must carry this type to reach it.
     */
    override val type: String
        get() = "ai_gen"

    override fun convert(inputs: AsEditorAIGenerationConvertInput): List<WorkflowNode<*>> {
        val preKey = inputs.genInfo["preKey"]
        // The merge key is genInfo's preKey when present, otherwise a fresh id from
        // RequestIdGenerator.
        val mergeParams = mapOf("key" to (preKey ?: RequestIdGenerator.next()))
        val nodeList = buildList {
            // 1. 构建 AI_EDIT_IMG 节点
            add(
                WorkflowNode(
                    type = NodeType.AI_EDIT_IMG,
                    nodeId = RequestIdGenerator.next(),
                    createTime = System.currentTimeMillis().toString(),
                    params = inputs.genInfo
                )
            )
        }.map {
            // Rebuilds each node with its HashMap params turned into a JsonObject, so both
            // returned nodes carry JsonObject params.
            WorkflowNode(it.type, it.nodeId, it.createTime, it.params.toJsonObject())
        }.toMutableList()

        // 2. 插入头部节点：图层合并
        nodeList.add(
            0, WorkflowNode(
                type = NodeType.LAYER_MERGE,
                nodeId = RequestIdGenerator.next(),
                createTime = System.currentTimeMillis().toString(),
                params = ServiceLazyHolder.json().encodeToJsonElement(mergeParams).jsonObject
            )
        )

        // Merge comes first and edit second, because the merge node is inserted at index 0 after
        // the edit node is built.
        return nodeList
    }
}
