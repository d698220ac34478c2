/*
 * Runs one workflow node on an image context with the test node's params and prints whether it
 * succeeded or failed, along with its output image or error message and its metadata.
 */
package com.bririlin.kmp_ai_studio.stackrunner

import app.imageprocess.ImageContext
import app.imageprocess.ImageResult.Error as ImageError
import app.imageprocess.ImageResult.Success as ImageSuccess
import app.imageprocess.WorkflowNode
import kotlinx.serialization.json.JsonObject as CmsDataConfig
import com.bririlin.kmp_ai_studio.stackrunner.framework.NodeExecutor

internal suspend fun runAIEditImgNodeTest(
    node: NodeExecutor<Any>?,
    imageContext: ImageContext,
    testNode: WorkflowNode<CmsDataConfig>
) {
    try {
        // A null node gives a null result, which the null branch reports instead of throwing.
        val result = node?.execute(imageContext, testNode.params)
        when (result) {
            is ImageSuccess -> {
                println("执行成功")
                println("输出图像: ${result.outputImage}")
                println("元数据: ${result.metadata}")
            }

            is ImageError -> {
                println("执行失败: ${result.message}")
                println("元数据: ${result.metadata}")
            }

            null -> {
                println("执行失败: result=null")

            }
        }
    } catch (t: Exception) {
        println("执行失败: ${t.message}")
    }
}
