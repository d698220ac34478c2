/*
 * Runs one suspending step that waits on the generator's downloadPag.
 */
package com.bririlin.kmp_ai_studio.video.generator

/**
 * 新建生成流程的第一步：挂起等待生成器的 waitForSlot
 */
class CreateNewProcessBlockOne(private val generator: AIVideoGenerator) {
    suspend fun run() {
        generator.downloadPag()
    }
}
