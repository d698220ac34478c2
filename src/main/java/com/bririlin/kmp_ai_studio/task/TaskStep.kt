package com.bririlin.kmp_ai_studio.task

/**
 * task任务步骤，用于描述Task各个步骤的具体任务
 *
 * @param stepType 步骤任务类型 [TaskStepType]
 * @param status 当前任务步骤状态 [TaskStepStatus]
 */
data class TaskStep(
    val stepType: TaskStepType,
    val status: TaskStepStatus
)
