/*
 * Runs one workflow through executeWorkflow with null as the second argument. On success it prints
 * the final image and the number of node results, and on failure it prints the error message.
 */
package com.bririlin.kmp_ai_studio.stackrunner

import app.imageprocess.WorkflowConfig
import kotlinx.serialization.json.JsonObject as CmsDataConfig

/**
 * 测试基本功能
 */
private suspend fun testBasicFunctionality(stackRunner: StackRunner, simpleConfig: WorkflowConfig<CmsDataConfig>) {
    // 执行简单工作流
    val result = stackRunner.executeWorkflow(simpleConfig, null)
    
    when (result) {
        is StackRunner.TaskResult.SuccessResult -> {
            println("基本功能测试 - 成功")
            println("最终图像: ${result.finalImage}")
            println("节点执行结果:")
            println("执行节点数量: ${result.nodeResults.size}")
        }
        is StackRunner.TaskResult.ErrorResult -> println("基本功能测试 - 失败: ${result.message}")
    }
}
