/*
 * Starts two workflows with executeWorkflowAsync, passing null as the second argument, and logs
 * the task id each call returns. It then reads the running-task count, suspends in
 * waitForAllAsyncTasks, and prints each task's outcome keyed by task id. The status must be read
 * before the wait, and results exist only after the wait returns.
 */
package com.bririlin.kmp_ai_studio.stackrunner

import app.imageprocess.WorkflowConfig
import kotlinx.serialization.json.JsonObject as CmsDataConfig

/**
 * 测试异步工作流编排
 */
private suspend fun testAsyncWorkflows(
    stackRunner: StackRunner,
    workflow1: WorkflowConfig<CmsDataConfig>,
    workflow2: WorkflowConfig<CmsDataConfig>
) {
    println("开始异步工作流编排测试")
    
    // 异步执行多个工作流
    val taskId1 = stackRunner.executeWorkflowAsync(workflow1, null)
    println("启动异步工作流任务 1: $taskId1")
    
    val taskId2 = stackRunner.executeWorkflowAsync(workflow2, null)
    println("启动异步工作流任务 2: $taskId2")
    
    // 检查任务状态
    val status = stackRunner.getConcurrentExecutionStatus()
    // This count is a snapshot taken before waiting, so it reflects only the tasks still running
    // at that instant.
    println("当前运行任务数: ${status.runningTasksCount}")
    println("等待所有异步任务完成")
    
    // 等待所有任务完成
    val results = stackRunner.waitForAllAsyncTasks()
    println("所有异步任务完成")
    println("成功任务数: ${results.size}")
    
    // 检查结果
    results.forEach { (taskId, result) ->
        when (result) {
            is StackRunner.TaskResult.SuccessResult -> println("任务 $taskId 成功: ${result.finalImage}")
            is StackRunner.TaskResult.ErrorResult -> println("任务 $taskId 失败: ${result.message}")
        }
    }
}
