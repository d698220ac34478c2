/*
 * Runs a single task block on a new TaskEmitter that is wired to startTaskUpdateTaskState. It sets
 * Idle first, and sets an Error with fixed text if the block throws.
 */
package com.bririlin.kmp_ai_studio.task

internal suspend fun startTaskJob(
    taskId: String, block: suspend TaskEmitter.() -> Unit
) {
    val taskEmitter =
        TaskEmitter(
            taskId = taskId, updateTaskState = startTaskUpdateTaskState
        )
    try {
        AIStudioTaskManager.updateTaskState(taskId, TaskResult.Idle)
        taskEmitter.block()
    } catch (e: Exception) {
        AIStudioTaskManager.updateTaskState(
            taskId, TaskResult.Error(TaskErrorInfo(errorMessage = "生成失败"))
        )
        // Cancels the emitter after the Error state is set.
        taskEmitter.cancel()
    } finally {
        val s = "startTask finally remove taskId : $taskId"
        // This runs in finally, so taskJobs drops the task on either outcome.
        AIStudioTaskManager.taskJobs.remove(taskId)
    }
}
