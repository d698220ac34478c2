/*
 * Follows the same path as the basic check, but for a workflow that contains an image-generation
 * node. It makes one executeWorkflow call with null as the second argument, then prints the final
 * image and node-result count, or the error message.
 */
package com.bririlin.kmp_ai_studio.stackrunner

import app.imageprocess.WorkflowConfig
import kotlinx.serialization.json.JsonObject as CmsDataConfig

/**
 * 测试生图节点功能
 */
private suspend fun testGenerateImgNode(stackRunner: StackRunner, generateImgConfig: WorkflowConfig<CmsDataConfig>) {
    // 执行包含生图节点的工作流
    val result = stackRunner.executeWorkflow(generateImgConfig, null)
    
    when (result) {
        is StackRunner.TaskResult.SuccessResult -> {
            println("生图节点测试 - 成功")
            println("最终图像: ${result.finalImage}")
            println("节点执行结果:")
            println("执行节点数量: ${result.nodeResults.size}")
        }
        is StackRunner.TaskResult.ErrorResult -> println("生图节点测试 - 失败: ${result.message}")
    }
}
