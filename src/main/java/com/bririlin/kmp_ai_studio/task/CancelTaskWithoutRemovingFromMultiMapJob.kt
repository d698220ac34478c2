/*
 * Resets a task's state to TaskResult.Empty via AIStudioTaskManager.updateTaskState.
 */
package com.bririlin.kmp_ai_studio.task

internal suspend fun cancelTaskWithoutRemovingFromMultiMapJob(taskId: String) {
    AIStudioTaskManager.updateTaskState(taskId, TaskResult.Empty)
}
