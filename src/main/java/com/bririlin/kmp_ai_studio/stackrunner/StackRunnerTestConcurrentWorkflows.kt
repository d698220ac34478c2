/*
 * Runs a list of workflows in one executeConcurrentWorkflows call and times that call with
 * wall-clock milliseconds. It then prints how many results are successes and how many are errors,
 * followed by each result labelled with its position in the returned list.
 */
package com.bririlin.kmp_ai_studio.stackrunner

import app.imageprocess.WorkflowConfig
import kotlinx.serialization.json.JsonObject as CmsDataConfig

/**
 * 直接测试多个工作流的并发执行
 */
internal suspend fun testConcurrentWorkflows(workflows: List<WorkflowConfig<CmsDataConfig>>, stackRunner: StackRunner) {
    println("开始测试多个工作流的并发执行，工作流数: ${workflows.size}")
    val startTime = System.currentTimeMillis()
    
    // 执行所有工作流
    val results = stackRunner.executeConcurrentWorkflows(workflows, null)
    val endTime = System.currentTimeMillis()
    
    // The elapsed time covers the whole batch call. For example, start 1000 and end 3500 prints
    // 2500ms.
    println("并发执行完成，总耗时: ${endTime - startTime}ms")
    println("成功任务数: ${results.count { it is StackRunner.TaskResult.SuccessResult }}")
    println("失败任务数: ${results.count { it is StackRunner.TaskResult.ErrorResult }}")
    
    // 详细结果分析
    results.forEachIndexed { index, result ->
        when (result) {
            is StackRunner.TaskResult.SuccessResult -> {
                println("工作流 $index 成功: ${result.finalImage}")
            }
            is StackRunner.TaskResult.ErrorResult -> {
                println("工作流 $index 失败: ${result.message}")
            }
        }
    }
}
