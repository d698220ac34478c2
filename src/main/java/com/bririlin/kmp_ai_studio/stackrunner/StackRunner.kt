package com.bririlin.kmp_ai_studio.stackrunner

import app.imageprocess.WorkflowConfig
import com.bririlin.kmp_ai_studio.stackrunner.monitoring.PerformanceMonitor
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import cms.CmsDataConfig
import dispatch.AppDispatchers

/**
 * StackRunner - 工作流执行引擎
 * 
 * 专注于WorkflowConfig<CmsDataConfig>任务配置到结果的转换。
 * 
 * 核心功能：
 * - 单任务执行和批量任务并发执行
 * - 并发执行状态通知
 * - 全局执行记录查询
 */
class  StackRunner {
    
    /**
     * 清理性能监控数据
     */
    suspend fun clearPerformanceData() {
        PerformanceMonitor.clearAllPerformanceData()
    }
    
    /**
     * 批量执行工作流任务
     * 支持错误处理和进度回调
     * 
     * @param configs 工作流配置列表
     * @param callback 进度回调
     * @param stopOnError 是否在遇到错误时停止执行
     * @return 执行结果列表
     */
    suspend fun executeBatchWorkflows(
        configs: List<WorkflowConfig<CmsDataConfig>>,
        callback: ProgressCallback? = null,
        stopOnError: Boolean = false
    ): List<TaskResult> {
        val results = mutableListOf<TaskResult>()

        for (config in configs) {
            val result = executeWorkflow(config, callback)
            results.add(result)

            // Only a failed task stops the loop, and it is still added to the results first, so
            // the list ends with that error. With stopOnError false every config runs in list
            // order, one after another.
            if (stopOnError && result is TaskResult.ErrorResult) {
                break
            }
        }

        return results
    }
    
    /**
     * 并发执行多个工作流任务
     * 利用协程实现并行处理
     * 
     * @param configs 工作流配置列表
     * @param callback 进度回调
     * @return 执行结果列表
     */
    suspend fun executeConcurrentWorkflows(
        configs: List<WorkflowConfig<CmsDataConfig>>,
        callback: ProgressCallback? = null
    ): List<TaskResult> = coroutineScope {
        // Every config gets its own async in this scope, with no limit on how many run at once.
        // awaitAll returns results in input order, not completion order, and if one task throws,
        // the scope cancels the others and rethrows.
        configs.map { config ->
            async {
                executeWorkflow(config, callback)
            }
        }.awaitAll()
    }
    
    /**
     * 并发执行多个工作流任务，只返回成功的执行结果
     * 
     * @param configs 工作流配置列表
     * @param callback 进度回调
     * @return 成功执行结果列表
     */
    suspend fun executeConcurrentWorkflowsWithSuccessOnly(
        configs: List<WorkflowConfig<CmsDataConfig>>,
        callback: ProgressCallback? = null
    ): List<TaskResult.SuccessResult> = withContext(AppDispatchers.background) {
        val results = executeConcurrentWorkflows(configs, callback)
        // Failed results are dropped, so the index of an item here need not match its config's
        // position in configs.
        results.filterIsInstance<TaskResult.SuccessResult>()
    }

    /**
     * 获取当前并发执行状态并通知回调
     */
    suspend fun updateConcurrentStatus(progressCallback: ProgressCallback) {
        (progressCallback as ConcurrentStatusListener).onConcurrentStatusChanged(getConcurrentExecutionStatus())
    }

    companion object {
        /**
         * 获取所有工作流的全局执行历史记录
         */
        suspend fun getGlobalExecutionHistory(): List<ExecutionRecord> {
            // Sorting happens under the lock, so callers get a new sorted list rather than the
            // shared history itself.
            return historyMutex.withLock {
                executionHistory.sortedWith(ExecutionOrderComparator())
            }
        }
        
        /**
         * 获取指定执行ID的执行记录
         */
        suspend fun getGlobalExecutionRecord(executionId: String): ExecutionRecord? {
            return historyMutex.withLock {
                // find returns the first record with this ID, or null if none exists.
                executionHistory.find { it.executionId == executionId }
            }
        }

    }
}
