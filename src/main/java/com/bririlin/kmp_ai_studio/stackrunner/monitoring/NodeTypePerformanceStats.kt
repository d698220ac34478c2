package com.bririlin.kmp_ai_studio.stackrunner.monitoring

/**
 * 节点类型性能统计
 */
data class NodeTypePerformanceStats(
    val nodeType: String,
    val totalExecutions: Int,
    val successfulExecutions: Int,
    val failedExecutions: Int,
    val totalExecutionTime: Long,
    val averageExecutionTime: Long,
    val successRate: Float
)
