/*
 * Runs image workflows: each config's node list runs in order. Every successful node's output
 * image replaces the processed image that the next node receives. The first node error or
 * exception stops the run with an ErrorResult. Each run's result is appended to this instance's
 * history and to a history shared by all instances, each capped at 100 entries. Each run also
 * reports timings to PerformanceMonitor and ends with a callback onResult. The async path launches
 * a lazy job in scope, tracks it in runningJobs until it finishes, and stores its result in
 * taskResults. Status queries read both maps.
 */
package com.bririlin.kmp_ai_studio.stackrunner

import com.bririlin.kmp.base.utils.ClockFactory
import com.bririlin.kmp_ai_studio.stackrunner.framework.NodeRegistry
import com.bririlin.kmp_ai_studio.stackrunner.framework.NodeExecutor
import com.bririlin.kmp_ai_studio.stackrunner.model.NodeType
import com.bririlin.kmp_ai_studio.stackrunner.monitoring.PerformanceMonitor
import com.bririlin.kmp_ai_studio.stackrunner.monitoring.PerformanceReporter
import com.bririlin.kmp_ai_studio.stackrunner.node.AiEditImgNodeFactory
import com.bririlin.kmp_ai_studio.stackrunner.node.BaseNodeFactory
import com.bririlin.kmp_ai_studio.stackrunner.node.BeautyNodeFactory
import com.bririlin.kmp_ai_studio.stackrunner.node.ClearNodeFactory
import com.bririlin.kmp_ai_studio.stackrunner.node.ColorNodeFactory
import com.bririlin.kmp_ai_studio.stackrunner.node.FilterNodeFactory
import com.bririlin.kmp_ai_studio.stackrunner.node.GenerateImgNodeFactory
import com.bririlin.kmp_ai_studio.stackrunner.node.HSTextNodeFactory
import com.bririlin.kmp_ai_studio.stackrunner.node.LayoutNodeFactory
import com.bririlin.kmp_ai_studio.stackrunner.node.LocalGenerateNodeFactory
import com.bririlin.kmp_ai_studio.stackrunner.node.StickerNodeFactory
import app.imageprocess.ImageContext
import app.imageprocess.ImageResult
import app.imageprocess.WorkflowConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonObject
import network.RequestIdGenerator
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject as CmsDataConfig
import dispatchers.AppDispatchers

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
class StackRunner {
    // 协程作用域
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    
    // 执行历史记录（实例级别的临时历史记录）
    private val executionHistory = mutableListOf<ExecutionRecord>()
    
    // Mutex 用于保护 executionHistory 的并发访问
    private val historyMutex = Mutex()
    
    // 全局执行历史（所有实例共享）
    companion object {
        // Shared by every StackRunner instance and kept in insertion order, oldest first. Only
        // reads and writes made while holding globalHistoryMutex touch it.
        private val globalExecutionHistory = mutableListOf<ExecutionRecord>()
        private val globalHistoryMutex = Mutex()
        
        // 添加记录到全局历史
        private suspend fun addGlobalExecutionRecord(executionId: String, config: WorkflowConfig<JsonObject>, result: TaskResult, timestamp: Long, taskId: String) {
            // The add and the trim happen under one lock, so no reader sees the list at 101
            // entries.
            globalHistoryMutex.withLock {
                globalExecutionHistory.add(ExecutionRecord(executionId, config, result, timestamp, taskId))
                // 只保留最近100条记录
                if (globalExecutionHistory.size > 100) {
                    // Example: with 100 stored records, adding one makes 101 and removing index 0
                    // drops the oldest, leaving 100 again.
                    globalExecutionHistory.removeAt(0)
                }
            }
        }
        
        // 清空全局历史
        suspend fun clearGlobalExecutionHistory() {
            // Clearing under the same lock means a concurrent add lands either before the clear
            // (and is removed) or after it (and is kept).
            globalHistoryMutex.withLock {
                globalExecutionHistory.clear()
            }
        }

        /**
         * 获取所有工作流的全局执行历史记录
         */
        suspend fun getGlobalExecutionHistory(): List<ExecutionRecord> {
            return globalHistoryMutex.withLock {
                // sortedWith builds a new list while the lock is held, so callers get a snapshot
                // they can iterate after the lock is released. The order comes from
                // ExecutionOrderComparator, not from insertion.
                globalExecutionHistory.sortedWith(ExecutionOrderComparator<ExecutionRecord>())
            }
        }
        
        /**
         * 获取指定执行ID的执行记录
         */
        suspend fun getGlobalExecutionRecord(executionId: String): ExecutionRecord? {
            return globalHistoryMutex.withLock {
                // Returns the oldest record with that id when several share it. Returns null when
                // the id was never recorded, was trimmed off by the 100-entry cap, or was cleared.
                globalExecutionHistory.find { it.executionId == executionId }
            }
        }
    }
    
    /**
     * Records go into the instance list first, then the global one. The two locks are taken one
     * after the other, not nested, so a reader can briefly see a record in one list but not yet in
     * the other.
     */
    private suspend fun addExecutionRecord(executionId: String, config: WorkflowConfig<JsonObject>, result: TaskResult, timestamp: Long, taskId: String) {
        // 添加到实例历史记录
        historyMutex.withLock {
            // Same trimming rule as the global list: after this add, at most 100 records remain,
            // and the oldest is dropped first.
            executionHistory.add(ExecutionRecord(executionId, config, result, timestamp, taskId))
            // 只保留最近100条记录
            if (executionHistory.size > 100) {
                executionHistory.removeAt(0)
            }
        }
        
        // 添加到全局历史记录
        addGlobalExecutionRecord(executionId, config, result, timestamp, taskId)
    }
    
    /**
     * 工作流执行记录
     */
    data class ExecutionRecord(
        val executionId: String,        // 执行ID
        val config: WorkflowConfig<JsonObject>,         // 工作流配置
        val result: TaskResult,         // 执行结果
        val timestamp: Long,            // 执行时间戳
        val taskId: String              // 任务ID
    )
    
    // 异步任务管理
    private val runningJobs = mutableMapOf<String, Job>()
    /**
     * Every read or change of runningJobs in this class goes through this lock. Job completion
     * also needs it to remove its entry.
     */
    private val jobsMutex = Mutex()  // 保护 runningJobs 的并发访问
    
    // 任务ID生成器（使用自定义实现）
    private val taskIdGenerator = TaskIdGenerator()
    
    // 异步任务结果缓存
    private val taskResults = mutableMapOf<String, TaskResult>()
    /**
     * taskResults has no size cap. Entries stay until clearCompletedTasks empties the whole map.
     */
    private val resultsMutex = Mutex()  // 保护 taskResults 的并发访问
    
    // 节点注册器
    private val nodeRegistry = NodeRegistry
    
    /**
     * 任务执行结果
     */
    sealed class TaskResult {
        /** 成功结果 */
        data class SuccessResult(
            val finalImage: String,                     // 最终图片
            val metadata: Map<String, Any>,             // 元数据
            val executionTime: Long,                    // 总执行时间
            val nodeResults: List<NodeExecutionResult>, // 节点执行结果
            val taskId: String,                         // 任务ID
            val concurrentTaskCount: Int                // 当前并发任务数
        ) : TaskResult()

        /** 错误结果 */
        data class ErrorResult(
            val message: String,                        // 错误消息
            val failedNode: String? = null,             // 失败的节点
            val metadata: Map<String, Any> = emptyMap(), // 错误元数据
            val taskId: String = "",                    // 任务ID
            val concurrentTaskCount: Int = 0            // 当前并发任务数
        ) : TaskResult()
    }
    
    /**
     * 节点执行结果
     */
    data class NodeExecutionResult(
        val nodeId: String,             // 节点ID
        val nodeType: String,           // 节点类型
        val nodeName: String,           // 节点名称
        val success: Boolean,           // 是否成功
        val outputImage: String?,       // 输出图片
        val metadata: Map<String, Any>, // 节点元数据
        val executionTime: Long,        // 执行时间
        val errorMessage: String? = null, // 错误信息
        val taskId: String = ""         // 任务ID
    )
    
    /**
     * Hook into a run; it declares no methods yet, so NoOpStackRunnerHook overrides nothing.
     */
    interface StackRunnerHook

    /**
     * Observer of a run; it declares no methods yet, so NoOpStackRunnerObserver ignores every event.
     */
    interface StackRunnerObserver

    /**
     * 进度回调接口
     */
    interface ProgressCallback {
        /** 节点开始执行 */
        fun onNodeStarted(nodeId: String, nodeType: String, taskId: String)
        
        /** 节点执行完成 */
        fun onNodeCompleted(nodeId: String, nodeType: String, success: Boolean, taskId: String)
        
        /** 进度更新 */
        fun onProgress(currentNode: Int, totalNodes: Int, percentage: Float, taskId: String)
        
        /** 整体执行结果 */
        fun onResult(result: TaskResult)
    }
    
    /**
     * 并发任务状态监听器
     */
    interface ConcurrentStatusListener : ProgressCallback {
        /** 并发任务数变化 */
        fun onConcurrentStatusChanged(status: ConcurrentExecutionStatus)
    }
    
    /**
     * 并发执行状态
     */
    data class ConcurrentExecutionStatus(
        val runningTasksCount: Int,               // 正在运行的任务数
        val completedTasksCount: Int,             // 已完成的任务数
        val failedTasksCount: Int,                // 失败的任务数
        val totalTasksCount: Int,                 // 所有任务总数
        val runningTaskIds: List<String>          // 正在运行的任务ID列表
    )
    
    /**
     * 通知并发状态变化
     */
    private fun updateConcurrentStatus(progressCallback: ProgressCallback?) {
        if (progressCallback is ConcurrentStatusListener) {
            // The status is read in a coroutine launched on scope, so the calling thread is not
            // blocked while the mutexes are taken. The listener is only called when the callback
            // also implements ConcurrentStatusListener.
            scope.launch {
                // The status is read when the launched coroutine runs, not when the update was
                // requested. Two quick updates can therefore both report the later state, or
                // arrive in either order.
                progressCallback.onConcurrentStatusChanged(getConcurrentExecutionStatus())
            }
        }
    }
    
    /**
     * 内部执行工作流的核心方法
     * 这个方法包含了实际的工作流执行逻辑
     */
    private suspend fun executeWorkflowWithTaskId(
        config: WorkflowConfig<JsonObject>,
        taskId: String,
        progressCallback: ProgressCallback?
    ): TaskResult {
        // startTime serves both as the timestamp stored in the execution records and as the base
        // for every total-time figure below.
        val startTime = ClockFactory.getClock().currentTimeMillis()
        // executionId differs from taskId. It links this run's node and workflow performance
        // entries and its history record.
        val executionId = RequestIdGenerator.next().toString()
        
        // 获取当前并发任务数
        val concurrentCount = jobsMutex.withLock { runningJobs.size }
        
        // 获取工作流名称
        val workflowName = config.name

        
        // 初始化结果
        val nodeResults = mutableListOf<NodeExecutionResult>()
        // totalNodes is the denominator for the progress percentages and the node count reported
        // on success.
        val totalNodes = config.workflow.size

        // The outer try catches anything thrown outside the per-node try, such as building the
        // ImageContext or a failing callback or record call. Such failures become a workflow-level
        // ErrorResult.
        try {
            // 验证工作流
            if (config.workflow.isEmpty()) {
                // An empty workflow returns at once. It sends no progress calls and records no
                // performance data, but it is still stored in history and passed to onResult.
                val errorResult = TaskResult.ErrorResult("工作流为空", taskId = taskId, concurrentTaskCount = concurrentCount)
                // 保存工作流执行记录
                addExecutionRecord(executionId, config, errorResult, startTime, taskId)
                progressCallback?.onResult(errorResult)
                return errorResult
            }

            // 创建ImageContext对象
            var imageContext = ImageContext(config.originImg, config.originImg)

            // 执行每个节点
            for ((index, nodeConfig) in config.workflow.withIndex()) {
                // 节点开始计时
                val nodeStartTime = ClockFactory.getClock().currentTimeMillis()
                // The type name fills both nodeType and nodeName in every NodeExecutionResult
                // built in this loop.
                val nodeTypeName = nodeConfig.type.typeName

                // 通知节点开始（回调异常按工作流异常处理）
                progressCallback?.onNodeStarted(nodeConfig.nodeId, nodeTypeName, taskId)
                // Progress is reported before each node runs, as index / total * 100. With 4 nodes
                // the starts report 0, 25, 50 and 75 percent, and 100 is sent only after the loop.
                // totalNodes is never zero here because the empty case already returned.
                progressCallback?.onProgress(index, totalNodes, (index.toFloat() / totalNodes) * 100f, taskId)
                
                // Everything that can fail for one node is caught here, so a failure is attributed
                // to that node (failedNode set) rather than to the workflow.
                try {
                    // 创建节点执行器
                    val nodeExecutor = nodeRegistry.createNode(nodeConfig) as NodeExecutor<Any?>?
                        ?: throw IllegalArgumentException("不支持的节点类型: ${nodeConfig.type}")

                    // 执行节点
                    val result = when (nodeConfig.params) {
                        is JsonObject -> nodeExecutor.execute(imageContext, nodeConfig.params as JsonObject)
                        is String -> nodeExecutor.execute(imageContext, nodeConfig.params as String)
                        else -> throw IllegalArgumentException("不支持的参数类型: ${nodeConfig.params}")
                    }

                    // 计算节点执行时间
                    val nodeExecutionTime = ClockFactory.getClock().currentTimeMillis() - nodeStartTime

                    // 记录节点性能数据
                    PerformanceMonitor.recordNodePerformance(
                        nodeTypeName,
                        nodeConfig.nodeId,
                        nodeExecutionTime,
                        result is ImageResult.Success,
                        if (result is ImageResult.Success) result.metadata else emptyMap(),
                        taskId,
                        executionId
                    )

                    // On Success, only processedImage is replaced, so the next node sees the new
                    // image alongside the untouched original. A result that is neither Success nor
                    // Error falls to the empty branch: no NodeExecutionResult is added, no
                    // onNodeCompleted is sent, the image is unchanged, and the loop moves on.
                    when (result) {
                        is ImageResult.Success -> {
                            // 更新ImageContext
                            imageContext = imageContext.copy(processedImage = result.outputImage)
                            // 记录成功的节点结果
                            nodeResults.add(
                                NodeExecutionResult(
                                    nodeId = nodeConfig.nodeId,
                                    nodeType = nodeTypeName,
                                    nodeName = nodeTypeName,
                                    success = true,
                                    outputImage = result.outputImage,
                                    executionTime = nodeExecutionTime,
                                    metadata = result.metadata,
                                    taskId = taskId
                                )
                            )
                            // 通知节点完成（成功）
                            progressCallback?.onNodeCompleted(nodeConfig.nodeId, nodeTypeName, true, taskId)
                        }
                        
                        is ImageResult.Error -> {
                            // 记录失败的节点结果
                            nodeResults.add(
                                NodeExecutionResult(
                                    nodeId = nodeConfig.nodeId,
                                    nodeType = nodeTypeName,
                                    nodeName = nodeTypeName,
                                    success = false,
                                    outputImage = null,
                                    executionTime = nodeExecutionTime,
                                    errorMessage = result.message,
                                    metadata = emptyMap(),
                                    taskId = taskId
                                )
                            )
                            // 通知节点完成（失败）
                            progressCallback?.onNodeCompleted(nodeConfig.nodeId, nodeTypeName, false, taskId)
                            // 返回错误结果
                            val errorResult = TaskResult.ErrorResult(
                                message = result.message,
                                failedNode = nodeTypeName,
                                metadata = result.metadata,
                                taskId = taskId,
                                concurrentTaskCount = concurrentCount
                            )
                            // 保存工作流执行记录
                            addExecutionRecord(executionId, config, errorResult, startTime, taskId)
                            // 记录工作流性能数据
                            val totalTime = ClockFactory.getClock().currentTimeMillis() - startTime
                            // The node count is index + 1, counting the failed node itself. A
                            // failure at index 2 reports 3. The added error_message entry
                            // overrides any key of that name in the node's metadata.
                            PerformanceMonitor.recordWorkflowPerformance(executionId, workflowName, totalTime, index + 1, false, result.metadata + mapOf("error_message" to result.message), taskId)
                            progressCallback?.onResult(errorResult)
                            // The early return skips the remaining nodes, the final progress call
                            // and the success record, so only nodes up to this one appear in
                            // nodeResults.
                            return errorResult
                        }
                        else -> {}
                    }

                } catch (e: Exception) {
                    // Cancellation is rethrown rather than reported as a node failure, so
                    // cancelling the surrounding coroutine actually stops the run. The outer catch
                    // does the same.
                    if (e is CancellationException) throw e
                    // 计算节点执行时间
                    val nodeExecutionTime = ClockFactory.getClock().currentTimeMillis() - nodeStartTime
                    // 记录节点执行异常
                    val errorMessage = e.message ?: "未知错误"
                    // 记录节点性能数据
                    PerformanceMonitor.recordNodePerformance(
                        nodeTypeName,
                        nodeConfig.nodeId,
                        nodeExecutionTime,
                        false,
                        mapOf("error_type" to "exception", "error_message" to errorMessage),
                        taskId,
                        executionId
                    )
                    // The message stored on the node is the raw exception message. The ErrorResult
                    // below prefixes it, and its metadata carries error_type only.
                    nodeResults.add(
                        NodeExecutionResult(
                            nodeId = nodeConfig.nodeId,
                            nodeType = nodeTypeName,
                            nodeName = nodeTypeName,
                            success = false,
                            outputImage = null,
                            executionTime = nodeExecutionTime,
                            errorMessage = errorMessage,
                            metadata = emptyMap(),
                            taskId = taskId
                        )
                    )
                    // 通知节点完成（异常失败）
                    progressCallback?.onNodeCompleted(nodeConfig.nodeId, nodeTypeName, false, taskId)
                    // 返回错误结果
                    val nodeError = TaskResult.ErrorResult(
                        message = "节点执行异常: ${e.message}",
                        failedNode = nodeTypeName,
                        metadata = mapOf("error_type" to "node_execution_error"),
                        taskId = taskId,
                        concurrentTaskCount = concurrentCount
                    )
                    // 保存工作流执行记录
                    addExecutionRecord(executionId, config, nodeError, startTime, taskId)
                    // 记录工作流性能数据
                    val totalTime = ClockFactory.getClock().currentTimeMillis() - startTime
                    // As with node errors, index + 1 counts the nodes attempted, including the one
                    // that threw.
                    PerformanceMonitor.recordWorkflowPerformance(executionId, workflowName, totalTime, index + 1, false, mapOf("error_type" to "exception", "error_message" to errorMessage), taskId)
                    progressCallback?.onResult(nodeError)
                    return nodeError
                }
            }

            // 计算总执行时间
            val totalExecutionTime = ClockFactory.getClock().currentTimeMillis() - startTime

            // 进度完成
            progressCallback?.onProgress(totalNodes, totalNodes, 100f, taskId)

            // 构建成功结果
            val finalImage = imageContext.processedImage ?: imageContext.originalImage
            // The success metadata map is also passed to recordWorkflowPerformance, so both get
            // the same workflow_name, total_nodes and execution_time.
            val successResult = TaskResult.SuccessResult(
                finalImage = finalImage,
                metadata = mapOf(
                    "workflow_name" to workflowName,
                    "total_nodes" to totalNodes,
                    "execution_time" to totalExecutionTime
                ),
                executionTime = totalExecutionTime,
                nodeResults = nodeResults,
                taskId = taskId,
                concurrentTaskCount = concurrentCount
            )
            
            // 保存工作流执行记录
            addExecutionRecord(executionId, config, successResult, startTime, taskId)
            
            // 记录工作流性能数据
            PerformanceMonitor.recordWorkflowPerformance(executionId, workflowName, totalExecutionTime, totalNodes, true, successResult.metadata, taskId)

            // 通知最终结果
            progressCallback?.onResult(successResult)
            // Every return path in this method first stores a history record and calls onResult,
            // so callers see exactly one onResult per run.
            return successResult

        } catch (e: Exception) {
            // Only non-cancellation exceptions reach the code below.
            if (e is CancellationException) throw e
            // 记录工作流执行异常
            val totalTime = ClockFactory.getClock().currentTimeMillis() - startTime
            // failedNode is null and the node count sent to PerformanceMonitor is 0, because this
            // failure is not tied to a particular node.
            val workflowError = TaskResult.ErrorResult(
                message = "工作流执行异常: ${e.message}",
                failedNode = null,
                metadata = mapOf("error_type" to "workflow_execution_error"),
                taskId = taskId,
                concurrentTaskCount = concurrentCount
            )
            
            // 保存工作流执行记录
            addExecutionRecord(executionId, config, workflowError, startTime, taskId)
            
            // 记录工作流性能数据
            PerformanceMonitor.recordWorkflowPerformance(executionId, workflowName, totalTime, 0, false, mapOf("error_type" to "workflow_execution_error", "error_message" to (e.message ?: "未知错误")), taskId)
            
            // 通知结果并返回
            progressCallback?.onResult(workflowError)
            // This error path also ends with one history record and one onResult call, like the
            // other exits.
            return workflowError
        }
    }

    /**
     * 运行工作流（同步）
     * @param config 工作流配置
     * @param progressCallback 进度回调
     */
    suspend fun executeWorkflow(
        config: WorkflowConfig<JsonObject>,
        progressCallback: ProgressCallback? = null
    ): TaskResult {
        // 生成唯一的任务ID
        val taskId = "task_${taskIdGenerator.nextId}"
        
        // 执行工作流
        val result = executeWorkflowWithTaskId(config, taskId, progressCallback)
        
        // 输出性能日志
        PerformanceReporter.printPerformanceLog()
        
        // The performance log is printed after every synchronous run. The batch and concurrent
        // helpers, which call this method, therefore print once per config. Runs started here
        // never enter runningJobs, so concurrentTaskCount counts async jobs only.
        return result
    }
    
    /**
     * 异步运行工作流
     * @param config 工作流配置
     * @param progressCallback 进度回调（可选）
     * @return 异步任务ID，可用于后续获取结果
     */
    fun executeWorkflowAsync(
        config: WorkflowConfig<JsonObject>,
        progressCallback: ProgressCallback? = null
    ): String {
        // 生成唯一的任务ID
        val taskId = "async_task_${taskIdGenerator.nextId}"
        
        // 创建并启动协程
        val job = scope.launch(start = CoroutineStart.LAZY) {
            // executeWorkflowWithTaskId already turns node and workflow failures into an
            // ErrorResult. This catch stores an ErrorResult for whatever still escapes it.
            try {
                // 执行工作流
                val result = executeWorkflowWithTaskId(config, taskId, progressCallback)
                // 保存结果
                resultsMutex.withLock {
                    // The result is stored under the returned taskId, which is how
                    // getAsyncTaskResult and waitForAllAsyncTasks find it.
                    taskResults[taskId] = result
                }
            } catch (e: Exception) {
                // 保存错误结果
                val concurrentCount = jobsMutex.withLock { runningJobs.size }
                // The concurrent count here is read inside the job, so it still includes this job,
                // whose entry is removed only in finally.
                val errorResult = TaskResult.ErrorResult(
                    message = "异步执行异常: ${e.message}",
                    failedNode = null,
                    metadata = mapOf("error_type" to "async_execution_error"),
                    taskId = taskId,
                    concurrentTaskCount = concurrentCount
                )
                // Storing the error under the same taskId lets callers polling getAsyncTaskResult
                // see the failure instead of null forever.
                resultsMutex.withLock {
                    taskResults[taskId] = errorResult
                }
                // 通知结果
                progressCallback?.onResult(errorResult)
            } finally {
                // 从运行任务列表中移除
                jobsMutex.withLock {
                    // Runs on every exit, including cancellation. When cancelTask or cancelAll
                    // already removed the entry, removing a missing key does nothing.
                    runningJobs.remove(taskId)
                }
                // 通知并发状态变化
                updateConcurrentStatus(progressCallback)
            }
        }
        
        // 保存任务引用
        runBlocking {
            // runBlocking lets this non-suspending function wait on the caller's thread until
            // jobsMutex is free before returning the id.
            jobsMutex.withLock {
                // The job is created lazily and started only after it is put in runningJobs, so
                // its finally block always runs after this put.
                runningJobs[taskId] = job
            }
        }
        // From here the job may run on a Default thread at any time, possibly finishing before
        // this method returns.
        job.start()
        
        // 通知初始并发状态
        updateConcurrentStatus(progressCallback)
        
        // The method returns without waiting. The result becomes available through
        // getAsyncTaskResult once the job has stored it.
        return taskId
    }
    
    /**
     * 获取异步任务结果
     * @param taskId 异步任务ID
     * @return 任务执行结果，如果任务未完成或不存在则返回null
     */
    suspend fun getAsyncTaskResult(taskId: String): TaskResult? {
        // Returns null while the job is still running, for ids from executeWorkflow (which never
        // stores here), and after clearCompletedTasks.
        return resultsMutex.withLock {
            taskResults[taskId]
        }
    }
    
    /**
     * 获取当前并发执行状态
     */
    suspend fun getConcurrentExecutionStatus(): ConcurrentExecutionStatus {
        // The count and the id list come from two separate acquisitions of jobsMutex.
        val runningTasksCount = jobsMutex.withLock { runningJobs.size }
        val runningTaskIds = jobsMutex.withLock { runningJobs.keys.toList() }
        
        // Completed counts SuccessResult and failed counts ErrorResult. The total adds running
        // jobs. For example, 2 running, 3 successes and 1 error give 6. A job removed from
        // runningJobs with no stored result adds to no count.
        val (completedTasksCount, failedTasksCount) = resultsMutex.withLock {
            Pair(
                taskResults.values.count { it is TaskResult.SuccessResult },
                taskResults.values.count { it is TaskResult.ErrorResult }
            )
        }
        
        // Counts are read at call time. After clearCompletedTasks, completed and failed drop back
        // to zero.
        return ConcurrentExecutionStatus(
            runningTasksCount = runningTasksCount,
            completedTasksCount = completedTasksCount,
            failedTasksCount = failedTasksCount,
            totalTasksCount = completedTasksCount + failedTasksCount + runningTasksCount,
            runningTaskIds = runningTaskIds
        )
    }
    
    /**
     * 注册所有支持的节点类型
     */
    fun registerNodes() {
        // 基础节点
        nodeRegistry.register(
            type = NodeType.BASE,
            nodeFactory = BaseNodeFactory(),
            parseMarker = NodeRegistry.JsonObjectMarker
        )
        // Only types registered here can be built by createNode. A node of any other type makes
        // createNode return null, which the run turns into an IllegalArgumentException and reports
        // as that node's error.
        nodeRegistry.register(
            type = NodeType.LAYOUT,
            nodeFactory = LayoutNodeFactory(),
            parseMarker = NodeRegistry.JsonObjectMarker
        )
        nodeRegistry.register(
            type = NodeType.FILTER,
            nodeFactory = FilterNodeFactory(),
            parseMarker = NodeRegistry.JsonObjectMarker
        )
        nodeRegistry.register(
            type = NodeType.BEAUTY,
            nodeFactory = BeautyNodeFactory(),
            parseMarker = NodeRegistry.JsonObjectMarker
        )
        // GENERATE_IMG is the only type registered with MapMarker. All ten other types use
        // JsonObjectMarker.
        nodeRegistry.register(
            type = NodeType.GENERATE_IMG,
            nodeFactory = GenerateImgNodeFactory(),
            parseMarker = NodeRegistry.MapMarker
        )
        nodeRegistry.register(
            type = NodeType.STICKER,
            nodeFactory = StickerNodeFactory(),
            parseMarker = NodeRegistry.JsonObjectMarker
        )
        nodeRegistry.register(
            type = NodeType.COLOR,
            nodeFactory = ColorNodeFactory(),
            parseMarker = NodeRegistry.JsonObjectMarker
        )
        nodeRegistry.register(
            type = NodeType.LAYER_MERGE,
            nodeFactory = LocalGenerateNodeFactory(),
            parseMarker = NodeRegistry.JsonObjectMarker
        )
        nodeRegistry.register(
            type = NodeType.CLEAR,
            nodeFactory = ClearNodeFactory(),
            parseMarker = NodeRegistry.JsonObjectMarker
        )
        nodeRegistry.register(
            type = NodeType.AI_EDIT_IMG,
            nodeFactory = AiEditImgNodeFactory(),
            parseMarker = NodeRegistry.JsonObjectMarker
        )
        nodeRegistry.register(
            type = NodeType.TEXT,
            nodeFactory = HSTextNodeFactory(),
            parseMarker = NodeRegistry.JsonObjectMarker
        )
    }
    
    /**
     * 等待所有异步任务完成
     * @return 所有任务的结果映射
     */
    suspend fun waitForAllAsyncTasks(): Map<String, TaskResult> {
        // The lock is released before joining, because each job's finally block needs jobsMutex to
        // remove itself. Jobs started after this snapshot are not awaited.
        val jobsSnapshot = jobsMutex.withLock { runningJobs.values.toList() }
        // A job that already finished, or is not yet running, is still in the snapshot or not, and
        // join on a finished job returns at once.
        jobsSnapshot.forEach { it.join() }
        // The returned copy holds every stored result, including ones from earlier batches not yet
        // cleared.
        return resultsMutex.withLock { taskResults.toMap() }
    }

    /**
     * 取消指定的异步任务
     * @param taskId 异步任务ID
     * @return 如果任务被成功取消返回true，否则返回false
     */
    suspend fun cancelTask(taskId: String): Boolean {
        // Returns true only for a job still in runningJobs. Unknown ids and jobs that already
        // finished, and so removed themselves, give false.
        return jobsMutex.withLock {
            val job = runningJobs[taskId]
                if (job != null) {
                job.cancel()
                runningJobs.remove(taskId)
                true
            } else {
                false
            }
        }
    }
    
    /**
     * 取消所有异步任务
     */
    suspend fun cancelAll() {
        // Every tracked job is cancelled and the map emptied under one lock, so no job can add or
        // remove itself midway.
        jobsMutex.withLock {
            // cancel only requests cancellation. Each job's finally block still runs later and
            // tries to remove an entry that is already gone.
            runningJobs.values.forEach { it.cancel() }
            runningJobs.clear()
        }
        // Only the scope's children are cancelled, so later executeWorkflowAsync calls on this
        // instance still run.
        scope.coroutineContext.cancelChildren()
    }
    
    /**
     * 清理已完成的任务结果
     */
    suspend fun clearCompletedTasks() {
        // This clears every stored result, including ones not yet read through getAsyncTaskResult,
        // and resets the completed and failed counts to zero.
        resultsMutex.withLock {
            taskResults.clear()
        }
    }
    
    /**
     * 清理执行历史记录
     */
    suspend fun clearExecutionHistory() {
        // Clearing this instance's history also empties the global history that every other
        // instance shares.
        historyMutex.withLock {
            executionHistory.clear()
        }
        
        // 同时清空全局历史记录
        clearGlobalExecutionHistory()
    }

    /**
     * 清理性能监控数据
     */
    suspend fun clearPerformanceData() {
        // The clear is delegated entirely to PerformanceMonitor and affects whatever data it
        // holds, not only this instance's runs.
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
        // Results are added in input order, one per config actually run.
        val results = mutableListOf<TaskResult>()

        // Configs run one after another, each through executeWorkflow with its own task_ id and
        // the same callback.
        for (config in configs) {
            val result = executeWorkflow(config, callback)
            results.add(result)

            // The failing result is kept before stopping. With 5 configs and the second failing, 2
            // results are returned.
            if (stopOnError && result is TaskResult.ErrorResult) {
                break
            }
        }

        // Without stopOnError, the list always has one result per config, successes and errors
        // mixed.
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
        // Every config starts at once in this scope. awaitAll returns results in input order.
        // executeWorkflow returns an ErrorResult rather than throwing, so one failed run does not
        // cancel its siblings. The shared callback receives interleaved calls that only taskId
        // tells apart.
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
        // The concurrent runs are launched from the background dispatcher.
        val results = executeConcurrentWorkflows(configs, callback)
        // Only successes are kept, in input order. Failed configs are dropped, so positions no
        // longer match the input list.
        results.filterIsInstance<TaskResult.SuccessResult>()
    }
}
