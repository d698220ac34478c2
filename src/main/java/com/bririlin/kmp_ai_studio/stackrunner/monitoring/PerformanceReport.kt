package com.bririlin.kmp_ai_studio.stackrunner.monitoring

/**
 * 性能报告：某一时刻的全局统计、按节点类型的统计、瓶颈节点与最近的执行记录
 */
data class PerformanceReport(
    val timestamp: Long,
    val globalStats: GlobalPerformanceStats,
    val nodeTypeStats: List<NodeTypePerformanceStats>,
    val slowestNodeType: NodeTypePerformanceStats?,
    val slowestNode: NodePerformanceStats?,
    val mostFailedNodeType: NodeTypePerformanceStats?,
    val recentRecords: List<ExecutionRecord>
) {
    /**
     * The report as a map keyed by field name; absent bottleneck entries are left out.
     */
    val pages: Map<String, Any>
        get() = buildMap {
            put("timestamp", timestamp)
            put("globalStats", globalStats)
            put("nodeTypeStats", nodeTypeStats)
            slowestNodeType?.let { put("slowestNodeType", it) }
            slowestNode?.let { put("slowestNode", it) }
            mostFailedNodeType?.let { put("mostFailedNodeType", it) }
            put("recentRecords", recentRecords)
        }
}
