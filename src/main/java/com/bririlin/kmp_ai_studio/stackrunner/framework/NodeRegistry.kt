/*
 * Maps each NodeType to an executor factory plus a parameter-kind tag, and builds executors from
 * WorkflowNode instances. register stores the factory and derives the tag from the marker object
 * passed in. createNode looks both up, checks that the node's runtime params match the tag, and
 * only then casts the factory and node to the matching generic types before calling
 * createExecutor. A missing registration, a params mismatch or an unsupported tag returns null
 * with a log line instead of throwing. Both maps are plain mutable maps shared by every caller of
 * this object.
 */
package com.bririlin.kmp_ai_studio.stackrunner.framework

import com.bririlin.kmp_ai_studio.stackrunner.model.NodeType
import app.imageprocess.WorkflowNode
import kotlinx.serialization.json.JsonObject

/**
 * Node注册表
 * 用于根据节点类型创建对应的执行器
 */
object NodeRegistry {
    // 定义参数类型标记接口
    interface TypeMarker<T>

    /**
     * These singleton markers let register tell at runtime whether P is JsonObject or Map, which
     * generic erasure would otherwise hide.
     */
    object JsonObjectMarker : TypeMarker<JsonObject>
    object MapMarker : TypeMarker<Map<String, Any?>>


    // 参数类型枚举
    enum class ParamType { JSON_OBJECT, STRING, MAP, OTHER }

    // 存储工厂实例
    private val factories = mutableMapOf<NodeType, Any>()

    // 存储类型标记
    private val paramTypes = mutableMapOf<NodeType, ParamType>()

    /**
     * 注册节点执行器
     */
    fun <P, T> register(
        type: NodeType,
        nodeFactory: NodeExecutorFactory<P, T>,
        parseMarker: TypeMarker<P>
    ) {
        // Registering the same type again replaces both its factory and its tag.
        factories[type] = nodeFactory
        // Any marker other than these two objects maps to OTHER, which createNode rejects.
        paramTypes[type] = when (parseMarker) {
            is JsonObjectMarker -> ParamType.JSON_OBJECT
            is MapMarker -> ParamType.MAP
            else -> ParamType.OTHER
        }
    }

    /**
     * 根据工作流节点创建对应的执行器
     */
    fun createNode(workflowNode: WorkflowNode<*>): NodeExecutor<*>? {
        val factory = factories[workflowNode.type] ?: return null
        val paramType = paramTypes[workflowNode.type] ?: return null

        // The factory casts below are unchecked; the runtime params check before each one is what
        // keeps createExecutor from receiving the wrong params type.
        return when (paramType) {
            ParamType.JSON_OBJECT -> {
                // 安全检查参数类型
                if (workflowNode.params is JsonObject) {

                    // 调用JSON_OBJECT专用工厂方法
                    @Suppress("UNCHECKED_CAST")
                    (factory as NodeExecutorFactory<JsonObject, Any>)
                        .createExecutor(workflowNode as WorkflowNode<JsonObject>)
                } else {
                    // 参数类型不匹配
                    println("[NodeRegistry] 参数类型不匹配, 期望 JSON_OBJECT")
                    null
                }
            }

            ParamType.STRING -> {
                if (workflowNode.params is String) {

                    // 调用STRING专用工厂方法
                    @Suppress("UNCHECKED_CAST")
                    (factory as NodeExecutorFactory<String, Any>)
                        .createExecutor(workflowNode as WorkflowNode<String>)
                } else {
                    // 参数类型不匹配
                    println("[NodeRegistry] 参数类型不匹配, 期望 STRING")
                    null
                }
            }

            ParamType.MAP -> {
                if (workflowNode.params is Map<*, *>) {

                    // 调用MAP专用工厂方法
                    @Suppress("UNCHECKED_CAST")
                    (factory as NodeExecutorFactory<Map<String, Any>, Any>)
                        .createExecutor(workflowNode as WorkflowNode<Map<String, Any>>)

                } else {
                    // 参数类型不匹配
                    println("[NodeRegistry] 参数类型不匹配, 期望 MAP")
                    null
                }
            }

            else -> {
                // 暂不支持其他类型
                println("[NodeRegistry] 暂不支持的参数类型: ${paramType.name}")
                null
            }
        }
    }
}
