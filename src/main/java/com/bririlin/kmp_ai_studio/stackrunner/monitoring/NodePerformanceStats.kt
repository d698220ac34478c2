/*
 * Holds mutable per-node counters for runs, failures and timings, plus a list of recent
 * ExecutionRecords. Average and success rate are computed on each read rather than stored.
 */
package com.bririlin.kmp_ai_studio.stackrunner.monitoring

/**
 * 节点性能统计
 */
data class NodePerformanceStats(
    val nodeType: String,
    val nodeId: String,
    var totalExecutions: Int = 0,
    var successfulExecutions: Int = 0,
    var failedExecutions: Int = 0,
    var totalExecutionTime: Long = 0,
    var maxExecutionTime: Long = 0,
    var minExecutionTime: Long = 0,
    val recentExecutions: MutableList<ExecutionRecord> = mutableListOf()
) {
    /**
     * Integer division truncates, so 1000 ms over 3 runs gives 333. Zero runs gives 0 instead of
     * dividing by zero.
     */
    val averageExecutionTime: Long
        get() = if (totalExecutions > 0) totalExecutionTime / totalExecutions else 0

    /** Share of successful runs (0 with no executions), as the node-type stats report it. */
    val successRate: Float
        get() = if (totalExecutions > 0) successfulExecutions.toFloat() / totalExecutions else 0f
}
