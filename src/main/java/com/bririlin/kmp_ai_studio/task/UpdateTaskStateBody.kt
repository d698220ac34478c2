/*
 * Publishes a task's new state to that task's StateFlow. For an Update whose step is a Looper, it
 * also starts an asset-status query.
 */
package com.bririlin.kmp_ai_studio.task

import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import kotlinx.coroutines.flow.MutableStateFlow
import network.RequestIdGenerator

internal suspend fun updateTaskStateBody(taskId: String, state: TaskResult) {
    // 获取或创建 StateFlow
    val flow =
        AIStudioTaskManager.taskStateFlows.getOrPut(taskId) {
            MutableStateFlow<TaskResult>(state)
        }
    flow.emit(state)

    // 如果更新的是 Update 状态且 step 为 Looper，开启资产状态查询
    if (state is TaskResult.Update && state.step.stepType == TaskStepType.Looper) {
        // The query gets a fresh id from RequestIdGenerator, separate from taskId, and tracks the
        // one SpaceItem taken from the update's content.
        val queryAssetStatusEmitter =
            QueryAssetStatusEmitter(
                taskId = RequestIdGenerator.next().toString(),
                reqIds = listOf(state.taskInfo?.content as SpaceItem)
            )
        queryAssetStatusEmitter.startAndCollectFlows()
    }
}
