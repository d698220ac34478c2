/*
 * Keeps in-memory execution statistics for nodes and workflows in one singleton, with each map or
 * counter group guarded by its own coroutine Mutex. Callers report each run through
 * recordNodePerformance or recordWorkflowPerformance, which update per-key stats, a capped history
 * and the global counters. The getters copy values out under their lock, and
 * generatePerformanceReport combines those copies into per-type aggregates and bottleneck picks.
 * Locks are taken one after another and never nested. clearAllPerformanceData resets every map and
 * counter.
 */
package com.bririlin.kmp_ai_studio.stackrunner.monitoring

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 性能监控器
 * 收集和分析工作流与节点的执行性能数据
 */

object PerformanceMonitor {
    
    // 节点性能数据缓存
    private val nodeStats = mutableMapOf<String, NodePerformanceStats>()
    /**
     * Guards nodeStats, including the mutable fields and history lists of the stats objects it
     * holds.
     */
    private val nodeStatsMutex = Mutex()
    
    // 工作流性能数据缓存
    private val workflowStats = mutableMapOf<String, WorkflowPerformanceStats>()
    private val workflowStatsMutex = Mutex()
    
    // 全局性能统计（totalExecutions 记录成功的节点执行次数）
    private var totalExecutions = 0
    /**
     * Sums node execution times only; recordWorkflowPerformance never adds to it.
     */
    private var totalExecutionTime = 0L
    /**
     * Counts every node run, successful or not, and is the denominator for the global average and
     * success rate.
     */
    private var nodeExecutions = 0
    private var workflowExecutions = 0
    private var failedExecutions = 0
    private val globalStatsMutex = Mutex()
    
    /**
     * 记录节点执行性能数据
     */
    suspend fun recordNodePerformance(
        nodeType: String,
        nodeId: String,
        executionTime: Long,
        success: Boolean,
        metadata: Map<String, Any>,
        taskId: String,
        workflowId: String
    ) {
        nodeStatsMutex.withLock {
            // The key combines type and id, so the same nodeId under two node types gives two
            // separate entries.
            val nodeKey = "$nodeType:$nodeId"
            val stats = nodeStats.getOrPut(nodeKey) {
                NodePerformanceStats(nodeType, nodeId)
            }
            
            stats.totalExecutions++
            stats.totalExecutionTime += executionTime
            
            if (success) {
                stats.successfulExecutions++
            } else {
                stats.failedExecutions++
            }
            
            // 更新执行时间统计
            if (executionTime > stats.maxExecutionTime) {
                stats.maxExecutionTime = executionTime
            }
            // A stored minimum of 0 is treated as not yet set, so the next time always replaces
            // it, including after a real 0 ms run.
            if (executionTime < stats.minExecutionTime || stats.minExecutionTime == 0L) {
                stats.minExecutionTime = executionTime
            }
            
            // 添加到执行历史
            stats.recentExecutions.add(ExecutionRecord(
                executionTime = executionTime,
                timestamp = System.currentTimeMillis(),
                success = success,
                taskId = taskId,
                workflowId = workflowId,
                metadata = metadata
            ))
            
            // 保持最近50条记录
            if (stats.recentExecutions.size > 50) {
                // Runs after each add, so the history holds at most 50 entries, and the oldest is
                // dropped first.
                stats.recentExecutions.removeAt(0)
            }
        }
        
        // Taken only after the node lock is released, so a reader may briefly see node stats that
        // already include this run while the global counters do not.
        globalStatsMutex.withLock {
            nodeExecutions++
            totalExecutionTime += executionTime
            if (success) {
                totalExecutions++
            } else {
                failedExecutions++
            }
        }
    }
    
    /**
     * 记录工作流执行性能数据
     */
    suspend fun recordWorkflowPerformance(
        workflowId: String,
        workflowName: String,
        executionTime: Long,
        nodeCount: Int,
        success: Boolean,
        metadata: Map<String, Any>,
        taskId: String
    ) {
        workflowStatsMutex.withLock {
            val stats = workflowStats.getOrPut(workflowId) {
                WorkflowPerformanceStats(workflowId, workflowName)
            }
            
            stats.totalExecutions++
            stats.totalExecutionTime += executionTime
            
            if (success) {
                stats.successfulExecutions++
            } else {
                stats.failedExecutions++
            }
            
            // 更新执行时间统计
            if (executionTime > stats.maxExecutionTime) {
                stats.maxExecutionTime = executionTime
            }
            if (executionTime < stats.minExecutionTime || stats.minExecutionTime == 0L) {
                stats.minExecutionTime = executionTime
            }
            
            // 添加到执行历史
            stats.recentExecutions.add(ExecutionRecord(
                executionTime = executionTime,
                timestamp = System.currentTimeMillis(),
                success = success,
                taskId = taskId,
                workflowId = workflowId,
                metadata = metadata + mapOf("node_count" to nodeCount)
            ))
            
            // 保持最近50条记录
            if (stats.recentExecutions.size > 50) {
                stats.recentExecutions.removeAt(0)
            }
        }
        
        globalStatsMutex.withLock {
            // Workflow runs add only to this count; their time and success are not folded into the
            // global totals.
            workflowExecutions++
        }
    }
    
    /**
     * 获取全局性能统计信息
     */
    suspend fun getGlobalPerformanceStats(): GlobalPerformanceStats {
        return globalStatsMutex.withLock {
            // The average uses integer division, e.g. 1000 ms over 3 node runs gives 333. The rate
            // is a percentage, e.g. 3 successes of 4 runs gives 75.0; both fall back to 0 when no
            // node has run.
            GlobalPerformanceStats(
                workflowExecutions,
                nodeExecutions,
                totalExecutionTime,
                totalExecutions,
                failedExecutions,
                if (nodeExecutions > 0) totalExecutionTime / nodeExecutions else 0L,
                if (nodeExecutions > 0) (totalExecutions.toFloat() / nodeExecutions) * 100 else 0f
            )
        }
    }
    
    /**
     * 获取节点性能统计信息
     */
    suspend fun getNodePerformanceStats(nodeType: String?): List<NodePerformanceStats> {
        return nodeStatsMutex.withLock {
            if (nodeType != null) {
                nodeStats.values.filter { it.nodeType == nodeType }.toList()
            } else {
                // Returns a new list, but its elements are the same stats objects, which later
                // calls keep mutating.
                nodeStats.values.toList()
            }
        }
    }
    
    /**
     * 获取工作流性能统计信息
     */
    suspend fun getWorkflowPerformanceStats(workflowId: String?): List<WorkflowPerformanceStats> {
        return workflowStatsMutex.withLock {
            if (workflowId != null) {
                // An unknown id yields an empty list rather than null.
                workflowStats[workflowId]?.let { listOf(it) } ?: emptyList()
            } else {
                workflowStats.values.toList()
            }
        }
    }
    
    /**
     * 生成性能报告
     */
    suspend fun generatePerformanceReport(): PerformanceReport {
        // Each getter takes and releases its own lock, so the three snapshots are not taken at one
        // instant.
        val globalStats = getGlobalPerformanceStats()
        val nodeStats = getNodePerformanceStats(null)
        val workflowStats = getWorkflowPerformanceStats(null)
        
        // 计算节点类型统计
        val nodeTypeStats = nodeStats.groupBy { it.nodeType }
            .map { (nodeType, stats) ->
                NodeTypePerformanceStats(
                    nodeType = nodeType,
                    totalExecutions = stats.sumOf { it.totalExecutions },
                    successfulExecutions = stats.sumOf { it.successfulExecutions },
                    failedExecutions = stats.sumOf { it.failedExecutions },
                    totalExecutionTime = stats.sumOf { it.totalExecutionTime },
                    averageExecutionTime = if (stats.sumOf { it.totalExecutions } > 0) {
                        // Integer division over the summed totals, e.g. 700 ms across 2 runs gives
                        // 350; types with zero runs get 0.
                        stats.sumOf { it.totalExecutionTime } / stats.sumOf { it.totalExecutions }
                    } else 0L,
                    successRate = if (stats.sumOf { it.totalExecutions } > 0) {
                        (stats.sumOf { it.successfulExecutions }.toFloat() / stats.sumOf { it.totalExecutions }) * 100
                    } else 0f
                )
            }
        
        // 找出性能瓶颈
        val slowestNodeType = nodeTypeStats.maxByOrNull { it.averageExecutionTime }
        // Picks by each node's own averageExecutionTime; it is null when no node has been
        // recorded.
        val slowestNode = nodeStats.maxByOrNull { it.averageExecutionTime }
        // Only types with more than 5 runs compete for lowest success rate; if none qualifies, the
        // result is null.
        val mostFailedNodeType = nodeTypeStats.filter { it.totalExecutions > 5 }.minByOrNull { it.successRate }
        
        return PerformanceReport(
            timestamp = System.currentTimeMillis(),
            globalStats = globalStats,
            nodeTypeStats = nodeTypeStats,
            slowestNodeType = slowestNodeType,
            slowestNode = slowestNode,
            mostFailedNodeType = mostFailedNodeType,
            recentRecords = workflowStatsMutex.withLock {
                // Here workflowStats is the local snapshot list, not the map, and the lock is held
                // because recordWorkflowPerformance mutates these history lists.
                workflowStats.flatMap { it.recentExecutions }
            }
                .sortedByDescending { it.timestamp }
                .take(20)
        )
    }
    
    /**
     * 清空所有性能数据
     */
    suspend fun clearAllPerformanceData() {
        // Each store is cleared under its own lock in turn, so a concurrent record can land
        // between steps and survive the reset.
        nodeStatsMutex.withLock {
            nodeStats.clear()
        }
        workflowStatsMutex.withLock {
            workflowStats.clear()
        }
        globalStatsMutex.withLock {
            workflowExecutions = 0
            nodeExecutions = 0
            totalExecutionTime = 0L
            totalExecutions = 0
            failedExecutions = 0
        }
    }
}
