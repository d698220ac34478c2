package com.bririlin.kmp_ai_studio.task

import app.logging2.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Producer of task states for a single task: every new state is passed to
 * `updateTaskState(taskId, newState)`, launched on a main-thread scope.
 */
open class TaskEmitter(
    private val taskId: String,
    private val updateTaskState: suspend (String, TaskResult) -> Unit
) {

    /**
     * Updates run on the main dispatcher; after cancel() the scope is dead and later emits launch
     * nothing.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    open fun cancel(){
        AppLogger.d("TaskEmitter", "Cancelling emitter for task: $taskId")
        scope.cancel()
    }

    /**
     * When the last update of a task arrives, it is mandatory to call this API
     */
    fun emitError(data: TaskErrorInfo?) {
        scope.launch {
            updateTaskState(taskId, TaskResult.Error(data))
        }
        // 确保异步生成任务发送异步积分变更通知
        com.bririlin.kmp_ai_studio.credit.ASCreditManager.requestTotalAmountAsync()
    }

    /**
     * When the last update of a task arrives, it is mandatory to call this API
     */
    fun emitSuccess(data: StepPayload?, type: TaskStep) {
        scope.launch {
            updateTaskState(taskId, TaskResult.Success(data))
        }
        // 确保异步生成任务发送异步积分变更通知
        com.bririlin.kmp_ai_studio.credit.ASCreditManager.requestTotalAmountAsync()
    }

    /**
     * Only a Generate step ending in Success or Error triggers a credit notice; other step types
     * and statuses stay quiet.
     */
    fun emitUpdate(data: StepPayload?, type: TaskStep) {
        scope.launch {
            updateTaskState(taskId, TaskResult.Update(data, type))
        }
        // 如果是生成步骤的最终状态（成功或失败），发送异步积分变更通知
        if (type.stepType == TaskStepType.Generate &&
            (type.status == TaskStepStatus.Success || type.status == TaskStepStatus.Error)) {
            com.bririlin.kmp_ai_studio.credit.ASCreditManager.requestTotalAmountAsync()
        }
    }
    
}
