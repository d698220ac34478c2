/*
 * Collects task state from AIStudioTaskManager, ignoring each emitted value.
 */
package com.bririlin.kmp_ai_studio.task

class AIStudioTaskController {
    suspend fun observeRecordStatus() {
        // A null result returns at once without collecting.
        AIStudioTaskManager.observeTaskState("")?.collect {
        }
    }
}
