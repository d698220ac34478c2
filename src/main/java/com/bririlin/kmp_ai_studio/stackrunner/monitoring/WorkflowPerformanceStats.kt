package com.bririlin.kmp_ai_studio.stackrunner.monitoring

/**
 * 工作流性能统计信息
 */
data class WorkflowPerformanceStats(
    val workflowId: String,
    val workflowName: String,
    var totalExecutions: Int = 0,
    var successfulExecutions: Int = 0,
    var failedExecutions: Int = 0,
    var totalExecutionTime: Long = 0L,
    var maxExecutionTime: Long = 0L,
    var minExecutionTime: Long = 0L,
    val recentExecutions: MutableList<ExecutionRecord> = mutableListOf()
)
