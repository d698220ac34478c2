package com.bririlin.kmp_ai_studio.task

/**
 * What a task step reports with its state: the request it belongs to, the kind of task and the step's data (the
 * space item being generated or polled, or a small status map).
 *
 * @param taskId 请求/任务 id
 * @param kind 任务类型 [TaskKind]
 * @param content 步骤数据（通常为 SpaceItem）
 */
data class StepPayload(
    val taskId: String?,
    val kind: TaskKind,
    val content: Any?
) {
    /** The step's data under the name the create tab reads. */
    val payload: Any?
        get() = content
}
