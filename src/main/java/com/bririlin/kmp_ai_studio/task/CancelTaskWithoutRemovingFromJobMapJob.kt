/*
 * Resets the given task's state to TaskResult.Empty through AIStudioTaskManager.
 */
package com.bririlin.kmp_ai_studio.task

internal suspend fun cancelTaskWithoutRemovingFromJobMapJob(taskId: String) {
    AIStudioTaskManager.updateTaskState(taskId, TaskResult.Empty)
}
