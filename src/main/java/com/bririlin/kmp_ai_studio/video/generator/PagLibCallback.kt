package com.bririlin.kmp_ai_studio.video.generator

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * PAG 库加载回调：records the DownloadPAGLib step on the generator, then resumes the waiting step
 * with the same state. A failure carries the exception's message.
 */
internal class PagLibCallback(
    private val continuation: CancellableContinuation<AIVideoGenerator.GenerationState>,
    private val generator: AIVideoGenerator,
) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        val state = result.exceptionOrNull()?.let {
            AIVideoGenerator.GenerationState.Failure(errorMsg = it.message)
        } ?: AIVideoGenerator.GenerationState.Success()
        generator.updateState(AIVideoGenerator.TaskType.DownloadPAGLib, state)
        continuation.resume(state)
    }
}
