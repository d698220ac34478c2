/*
 * Runs a template-based creation flow on the receiving scope: two blocks start concurrently, the
 * image upload result gates generation, and a non-Failure generation starts a download in another
 * child coroutine that is not awaited.
 */
package com.bririlin.kmp_ai_studio.video.generator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 从模板出发生视频：先做合规检测，通过后再生成视频
 */
suspend fun CoroutineScope.runCreateNewProcess(generator: AIVideoGenerator) {
    launch {
        CreateNewProcessBlockOne(generator).run()
    }

    launch {
        CreateNewProcessBlockTwo(generator).run()
    }

    val complianceResult = generator.uploadImages()

    // An upload Failure is replaced with code -1 and a fixed message, then the flow returns
    // without requesting generation.
    if (complianceResult is AIVideoGenerator.GenerationState.Failure) {
        generator.setState(
            AIVideoGenerator.GenerationState.Failure(
                -1,
                "不符合平台规范，请修改后重试"
            )
        )
        return
    }

    val generatedResult = generator.requestGeneration()

    generator.setState(generatedResult)

    // 上面的结果跑完之后再启一个协程拿生成的作品，这里就不等了
    if (generatedResult !is AIVideoGenerator.GenerationState.Failure) {
        launch {
            generator.downloadGeneratedResources()
        }
    }
}
