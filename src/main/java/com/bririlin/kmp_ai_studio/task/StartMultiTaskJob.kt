/*
 * Runs a multi-task block on the given emitter. It publishes Idle before the block runs. If the
 * block throws, it publishes an Error that carries the exception message.
 */
package com.bririlin.kmp_ai_studio.task

internal suspend fun startMultiTaskJob(
    taskId: String,
    block: suspend MultiTaskEmitter.() -> Unit,
    multiTaskEmitter: MultiTaskEmitter
) {
    try {
        AIStudioTaskManager.updateTaskState(taskId, TaskResult.Idle)
        multiTaskEmitter.block()
    } catch (e: Exception) {
        AIStudioTaskManager.updateTaskState(
            taskId, TaskResult.Error(
                TaskErrorInfo(errorMessage = e.message)
            )
        )
        // The emitter is cancelled only after the Error state is published.
        multiTaskEmitter.cancel()
    } finally {
        // Because this is in finally, the task leaves multiTaskJobs whether the block succeeds or
        // throws.
        AIStudioTaskManager.multiTaskJobs.remove(taskId)
    }
}
