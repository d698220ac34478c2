package com.bririlin.kmp_ai_studio.task

/**
 * 任务结果
 */
sealed class TaskResult {

    //其他
    object Idle : TaskResult()

    //暂未开始
    object Empty : TaskResult()

    //更新
    data class Update(
        val taskInfo: StepPayload?,
        val step: TaskStep
    ) : TaskResult()

    //成功
    data class Success(val taskInfo: StepPayload?) : TaskResult()

    //失败
    data class Error(val errorCode: TaskErrorInfo?) : TaskResult()
}
