/*
 * Starts status polling for a batch of space items and returns one state flow for each item that
 * carries a request id. Those ids are registered with AIStudioTaskManager, whose block passes the
 * shared MultiTaskEmitter to the selected polling manager for reporting. Each id's flow is then
 * looked up.
 */
package com.bririlin.kmp_ai_studio.task

import app.logging2.AppLogger
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import kotlinx.coroutines.flow.SharedFlow

class QueryAssetStatusEmitter(
    val taskId: String,
    private val reqIds: List<SpaceItem>,
    private val pollInterval: Long = 5000L
) {
    
    /**
     * Read once per instance, so a config change only affects emitters created afterwards.
     */
    private val pollingV2Enabled = CMSService.getParamConfig("cms_as_polling_manager_v2_enabled", "1") == "1"

    fun startAndCollectFlows(): List<Pair<String, SharedFlow<TaskResult>>> {
        // Items without a reqId get no flow; if none has one, nothing is polled.
        val taskIds = reqIds.mapNotNull { it.content?.extra?.reqId }
        if (taskIds.isEmpty()) {
            AppLogger.d("QueryAssetStatusEmitter", "No valid record IDs found in records")
            return emptyList()
        }

        AppLogger.d("QueryAssetStatusEmitter", "Starting multi-task with task IDs: ${taskIds.joinToString(", ")}")

        AIStudioTaskManager.startMultiTask(taskIds) {
            // startMultiTask runs the block on its shared MultiTaskEmitter.
            val emitter = this as MultiTaskEmitter
            // Both managers receive the full item list, including items filtered out above.
            if (pollingV2Enabled) {
                PollingManagerV2.startPolling(
                    taskId = taskId,
                    spaceItems = reqIds,
                    multiTaskEmitter = emitter,
                    pollIntervalMillis = pollInterval
                )
            } else {
                PollingManager.startPolling(
                    taskId = taskId,
                    reqIds = reqIds,
                    multiTaskEmitter = emitter,
                    pollIntervalMillis = pollInterval
                )
            }
        }

        // One flow per filtered id (startMultiTask has just created each), in the same order as
        // taskIds.
        return taskIds.map { it to AIStudioTaskManager.observeTaskState(it)!! }
    }
}
