/*
 * Keeps updateTaskState as a value, which startTaskJob hands to each TaskEmitter it creates.
 */
package com.bririlin.kmp_ai_studio.task

internal val startTaskUpdateTaskState = AIStudioTaskManager::updateTaskState
