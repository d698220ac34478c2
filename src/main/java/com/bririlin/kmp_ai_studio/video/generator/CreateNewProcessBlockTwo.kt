/*
 * Runs one suspending step that waits on the generator's downloadPagLib.
 */
package com.bririlin.kmp_ai_studio.video.generator

/**
 * 新建生成流程的第二步：挂起等待生成器的 waitForQueue
 */
class CreateNewProcessBlockTwo(private val generator: AIVideoGenerator) {

    suspend fun run() {
        generator.downloadPagLib()
    }
}
