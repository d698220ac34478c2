/*
 * Takes one snapshot from PerformanceMonitor and sends it as a series of statistics events, each
 * also closed as its own trace span. The events go out in order: global totals, the slowest node
 * if there is one, one event per node type, then up to five execution records. Tracing is
 * optional, and if it cannot start, the statistics events are still sent.
 */
package com.bririlin.kmp_ai_studio.stackrunner.monitoring

import network.RequestIdGenerator
import airship.callback.StatDispatcher
import trace.ServiceLocator
import trace.Tracer

/**
 * 性能报告器 - 将性能指标上报到统计与Trace
 */
object PerformanceReporter {
    
    /**
     * Any failure while getting or setting up the tracer is swallowed and yields null. Callers use
     * ?. so a missing tracer only skips the span.
     */
    private fun startSpan(spanName: String): Tracer? {
        return runCatching {
            val tracer = ServiceLocator.getService()
            // Each span gets a fresh request id under the shared trace name, so the events are not
            // chained into one trace.
            tracer.initTraceName("stackrunner_performance_trace", RequestIdGenerator.generateId())
            tracer.spanName = spanName
            tracer
        }.getOrNull()
    }
    
    /**
     * Events go out one after another on the calling coroutine, with one StatDispatcher event and
     * at most one span per group.
     */
    suspend fun printPerformanceLog() {
        // Generated once, so every event below reports the same snapshot and shares its timestamp.
        val report = PerformanceMonitor.generatePerformanceReport()

        // 使用统一的RequestIdGenerator生成请求ID
        val globalTracer = startSpan("span_stackrunner_global_performance")
        // 1. 全局性能统计
        val globalParams = mutableMapOf<String, String>().apply {
            // ev_ct carries the same category value on every event, while the event name tells the
            // groups apart.
            this["ev_ct"] = "stackrunner_performance"
            this["timestamp"] = report.timestamp.toString()
            this["total_workflow_executions"] = report.globalStats.totalWorkflowExecutions.toString()
            this["total_node_executions"] = report.globalStats.totalNodeExecutions.toString()
            this["total_execution_time"] = report.globalStats.totalExecutionTime.toString()
            this["average_execution_time"] = report.globalStats.averageExecutionTime.toString()
            this["success_rate"] = report.globalStats.successRate.toString()
            // c_time is the wall-clock time at send, unlike timestamp, which is when the report
            // was generated.
            this["c_time"] = System.currentTimeMillis().toString()
        }
        StatDispatcher.instance.onEvent("stackrunner_global_performance", globalParams)
        // The span closes with code 0 and the same parameters that were sent as the statistics
        // event.
        globalTracer?.endTask(0, globalParams.filterKeys { it != null }.mapKeys { it.key!! })
        
        // 2. 最慢节点信息（如果有）
        report.slowestNode?.let { slowest ->
            val slowestTracer = startSpan("span_stackrunner_slowest_node")
            // Built only when the report names a slowest node, so nothing is sent for it
            // otherwise.
            val slowestParams = mutableMapOf<String, String>().apply {
                this["ev_ct"] = "stackrunner_performance"
                this["node_type"] = slowest.nodeType
                this["average_execution_time"] = slowest.averageExecutionTime.toString()
                this["total_executions"] = slowest.totalExecutions.toString()
                this["success_rate"] = slowest.successRate.toString()
                this["timestamp"] = report.timestamp.toString()
                this["c_time"] = System.currentTimeMillis().toString()
            }
            StatDispatcher.instance.onEvent("stackrunner_slowest_node", slowestParams)
            slowestTracer?.endTask(0, slowestParams.filterKeys { it != null }.mapKeys { it.key!! })
        }
        
        // 3. 节点类型统计
        report.nodeTypeStats.forEach { nodeStats ->
            val nodeTypeTracer = startSpan("span_stackrunner_node_type_performance")
            // One event and one span for each entry in nodeTypeStats, so an empty list sends
            // nothing.
            val nodeTypeParams = mutableMapOf<String, String>().apply {
                this["ev_ct"] = "stackrunner_performance"
                this["node_type"] = nodeStats.nodeType
                this["average_execution_time"] = nodeStats.averageExecutionTime.toString()
                this["total_executions"] = nodeStats.totalExecutions.toString()
                this["success_rate"] = nodeStats.successRate.toString()
                this["total_execution_time"] = nodeStats.totalExecutionTime.toString()
                this["timestamp"] = report.timestamp.toString()
                this["c_time"] = System.currentTimeMillis().toString()
            }
            StatDispatcher.instance.onEvent("stackrunner_node_type_performance", nodeTypeParams)
            nodeTypeTracer?.endTask(0, nodeTypeParams.filterKeys { it != null }.mapKeys { it.key!! })
        }
        
        // 4. 最近执行记录
        report.recentRecords.take(5).forEach { record ->
            val recordTracer = startSpan("span_stackrunner_execution_record")
            // Only the first five records in the report's order are sent.
            val recordParams = mutableMapOf<String, String>().apply {
                this["ev_ct"] = "stackrunner_performance"
                this["task_id"] = record.taskId
                this["execution_time"] = record.executionTime.toString()
                this["success"] = record.success.toString()
                this["timestamp"] = record.timestamp.toString()
                this["workflow_id"] = record.workflowId
                this["c_time"] = System.currentTimeMillis().toString()
                // 添加元数据
                record.metadata.forEach { (key, value) ->
                    this[key] = value.toString()
                }
            }
            StatDispatcher.instance.onEvent("stackrunner_execution_record", recordParams)
            // Failed records end their span with code -1, and successful ones with 0.
            recordTracer?.endTask(if (record.success) 0 else -1, recordParams.filterKeys { it != null }.mapKeys { it.key!! })
        }
    }
    
    /**
     * 获取性能报告的Map形式
     */
    suspend fun getPerformanceReport(): Map<String, Any> {
        // A new report is generated on every call, and its pages map is returned unchanged.
        return PerformanceMonitor.generatePerformanceReport().pages
    }
}
