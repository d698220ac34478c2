/*
 * Holds AIStudioTaskManager.updateTaskState as a function reference so it can be passed as a
 * value.
 */
package com.bririlin.kmp_ai_studio.task

internal val multiTaskUpdateTaskState = AIStudioTaskManager::updateTaskState
