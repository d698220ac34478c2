/*
 * Forwards results for many tasks through one callback, passing each call's task id rather than
 * the empty id given to the base emitter. Every emit launches the callback on a shared main-thread
 * scope, then may ask for the credit total.
 */
package com.bririlin.kmp_ai_studio.task

import com.bririlin.kmp_ai_studio.credit.ASCreditManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 同时处理多个任务的TaskEmitter
 */
open class MultiTaskEmitter(
    private val updateTaskState: suspend (String, TaskResult) -> Unit,
) : TaskEmitter("", updateTaskState) {

    // 所有任务状态回调共用的主线程作用域
    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Cancelling the shared scope stops pending and later emits for every task at once.
     */
    override fun cancel() {
        scope.cancel()
    }

    fun emitError(taskId: String, error: TaskErrorInfo?) {
        scope.launch {
            updateTaskState(taskId, TaskResult.Error(error))
        }
        ASCreditManager.requestTotalAmountAsync()
    }

    fun emitSuccess(taskId: String, data: StepPayload?) {
        scope.launch {
            updateTaskState(taskId, TaskResult.Success(data))
        }
        ASCreditManager.requestTotalAmountAsync()
    }

    fun emitUpdate(taskId: String, data: StepPayload?, type: TaskStep) {
        scope.launch {
            updateTaskState(taskId, TaskResult.Update(data, type))
        }
        // A credit refresh follows only a Generate step that ends in Success or Error.
        if (type.stepType == TaskStepType.Generate &&
            (type.status == TaskStepStatus.Success || type.status == TaskStepStatus.Error)) {
            ASCreditManager.requestTotalAmountAsync()
        }
    }
}
