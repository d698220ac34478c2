/*
 * Marks a task cancelled by setting its state to TaskResult.Empty.
 */
package com.bririlin.kmp_ai_studio.task

internal suspend fun cancelTaskJob(taskId: String) {
    AIStudioTaskManager.updateTaskState(taskId, TaskResult.Empty)
}
