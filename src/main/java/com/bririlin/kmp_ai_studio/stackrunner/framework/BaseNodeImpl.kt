/*
 * Wraps every workflow node's work in one shared execution path. execute validates the params,
 * runs the subclass's doExecute on Dispatchers.Default, and logs the start and the outcome with
 * millisecond timestamps. A validation failure or a thrown exception becomes a NodeResult.Error.
 * Subclasses supply doExecute and may override validate. The protected getters read typed values
 * from a JsonObject of params, falling back to a default, and logNodeType prefixes messages with
 * the upper-cased node type.
 */
package com.bririlin.kmp_ai_studio.stackrunner.framework

import com.bririlin.kmp.base.cms.CMSService
import app.imageprocess.ImageContext
import app.imageprocess.ImageResult as NodeResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.util.concurrent.CancellationException

/**
 * 基础节点实现类
 */
abstract class BaseNodeImpl<T>(
    private val nodeType: String,
    open val nodeId: String,
    nodeName: String,
    description: String,
    enabled: Boolean = true
) : NodeExecutor<T> {

    /**
     * 执行节点核心逻辑（子类实现）
     */
    protected abstract suspend fun doExecute(
        context: ImageContext,
        params: T
    ): NodeResult?

    /**
     * 参数验证（可选重写）
     */
    open fun validate(params: T): Boolean = true


    /**
     * Validation runs before any work, so a false from validate returns an Error tagged
     * error_type=validation_error and doExecute is never called.
     */
    override suspend fun execute(context: ImageContext, params: T): NodeResult? {
        try {
            val startTime = System.currentTimeMillis()


            println("[NODE_START] [$nodeType] 开始执行节点, startTime=$startTime")
            println("[NODE_START] [$nodeType] params=$params")

            // 验证参数
            if (!validate(params)) {
                val errorMsg = "参数验证失败: $nodeType"
                println("[NODE_VALIDATION_ERROR] [$nodeType] $errorMsg")
                return NodeResult.Error(
                    errorMsg, mapOf("error_type" to "validation_error")
                )
            }

            // doExecute is moved onto Dispatchers.Default so node work does not run on the
            // caller's dispatcher; execute suspends until it completes.
            val result = withContext(Dispatchers.Default) {
                doExecute(context, params)
            }

            val endTime = System.currentTimeMillis()

            if (result is NodeResult.Success) {

                println("[NODE_SUCCESS] [$nodeType] 节点执行成功, endTime=$endTime")
            } else {
                val errorMsg = (result as NodeResult.Error).message


                println("[NODE_ERROR] [$nodeType] 节点执行失败, endTime=$endTime, error=$errorMsg")
            }

            return result
        } catch (e: Exception) {

            // When the CMSService flag for this key is true, timeouts and cancellations are
            // rethrown so cancellation reaches the caller; when it is false they fall through and
            // become an Error like any other exception.
            if (CMSService.getParamBoolean("cd_stack_runner_without_catch_cancel", true) && (e is TimeoutCancellationException || e is CancellationException)) {
                throw e
            }

            val endTime = System.currentTimeMillis()
            println("[NODE_EXCEPTION] [$nodeType] 节点执行异常, endTime=$endTime, error=${e.message}")
            return NodeResult.Error("节点执行异常: ${e.message}")
        }
    }


    /**
     * 获取字符串参数值
     */
    protected fun getStringParam(params: JsonObject, key: String, default: String? = null): String? {
        val param = params[key]
        // A numeric or boolean primitive is not a string, so a value of 3 yields default rather
        // than "3".
        return when (param) {
            is JsonPrimitive -> if (param.isString) param.content else default
            else -> default
        }
    }

    /**
     * 获取浮点参数值，解析失败时返回默认值
     */
    protected fun getFloatParam(params: JsonObject, key: String, default: Float? = null): Float? {
        val param = params[key]
        return when (param) {
            is JsonPrimitive -> try {
                // Both numeric and string primitives are parsed, so 2.5 or "2.5" give 2.5f, while
                // "abc" or JsonNull (content "null") throw and yield default.
                param.content.toFloat()
            } catch (e: Exception) {
                default
            }
            else -> default
        }
    }

    /**
     * 获取布尔参数值，解析失败时返回默认值
     */
    protected fun getBooleanParam(params: JsonObject, key: String, default: Boolean? = null): Boolean? {
        val param = params[key]
        return when (param) {
            is JsonPrimitive -> try {
                // Only an exact lowercase "true" or "false" parses; "True" or "1" give default.
                param.content.toBooleanStrictOrNull() ?: default
            } catch (e: Exception) {
                default
            }
            else -> default
        }
    }


    /**
     * 日志工具方法
     */
    protected fun logNodeType(message: String) {
        // For example, a nodeType of "crop" logs "[CROP_NODE] message".
        val nodeTypeName = nodeType.uppercase()
        println("[${nodeTypeName}_NODE] $message")
    }
}
