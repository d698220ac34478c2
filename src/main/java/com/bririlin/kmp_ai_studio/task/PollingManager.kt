/*
 * Tracks image-generation records until the server reports a final status for each, with one
 * polling coroutine per task id. startPolling stores the caller's records in pendingRecords, keyed
 * by reqId, and that map is shared by every task. It then launches a loop that fetches the record
 * list, matches items by reqId, and sends events through the MultiTaskEmitter. Records and the
 * task are reported as they change, finish or fail. pollingJobs maps each task id to its running
 * job until that job completes.
 */
package com.bririlin.kmp_ai_studio.task

import io.ktor.util.collections.ConcurrentMap as KeyMap
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * AI Studio多路生成场景下的任务状态轮询器
 * 支持独立轮询和多任务输出绑定不同taskId
 */

object PollingManager {
    /**
     * SupervisorJob keeps one task's failing coroutine from cancelling the other polling jobs. The
     * IO dispatcher carries the blocking-style network queries.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 待查询的任务队列
    private val pendingRecords = KeyMap<String, SpaceItem>()

    // 存储每个taskId的轮询Job
    private val pollingJobs = KeyMap<String, Job>()

    /**
     * 为特定taskId启动轮询
     * @param taskId 任务ID
     * @param reqIds 需要轮询的记录列表
     * @param multiTaskEmitter 事件发射器
     * @param pollIntervalMillis 轮询间隔(毫秒)
     */
    fun startPolling(
        taskId: String,
        reqIds: List<SpaceItem>,
        multiTaskEmitter: MultiTaskEmitter,
        pollIntervalMillis: Long
    ) {
        TaskLogger.logInfo("PollingManager", taskId, "🚀 Starting polling for task: $taskId")
        // The remote switch defaults to "1". Any other value returns after the start log line,
        // with no records stored, no job launched and no event emitted.
        if (CMSService.getParamConfig("as_polling_enable", "1").toString() != "1") {
            return
        }

        // 过滤需要新查询的记录
        val newRecords = reqIds.filter {
            // A record is kept when it has no reqId or its reqId is not already pending from any
            // task. So a reqId already polled elsewhere is not polled twice.
            val reqId = it.content?.extra?.reqId
            reqId == null || !pendingRecords.containsKey(reqId)
        }
        // When every given record is already pending, the call ends here, and the caller gets no
        // event for this task id.
        if (newRecords.isEmpty()) {
            TaskLogger.logInfo("PollingManager", taskId, "🚫 No new records to poll")
            return
        }
        TaskLogger.logInfo(
            "PollingManager",
            taskId,
            "🔍 Adding ${newRecords.size} new records to poll"
        )

        // Records without a reqId got past the filter but are not stored here. They are left out
        // of ownReqIds below, so the loop never polls them.
        newRecords.forEach { pendingRecords[it.content?.extra?.reqId ?: return@forEach] = it }
        // ownReqIds is fixed at launch and limits this job to its own entries in the shared map.
        val ownReqIds = newRecords.mapNotNull { it.content?.extra?.reqId }.toSet()

        val job = scope.launch {
            // 记录每个reqId上一次的状态，仅在状态变化时推送
            val lastStatus = mutableMapOf<String, Int>()
            // Counts every round, including rounds repeated after a failed response.
            var attempt = 0
            try {
                while (isActive) {
                    attempt++
                    TaskLogger.logInfo("PollingManager", taskId, "🔄 Polling attempt #$attempt")
                    // Each round starts with an update under the task id that carries only the
                    // attempt number.
                    multiTaskEmitter.emitUpdate(
                        taskId,
                        StepPayload(
                            taskId = taskId,
                            kind = TaskKind.QueryAssetStatus,
                            content = mapOf("attempt" to attempt)
                        ),
                        TaskStep(
                            stepType = TaskStepType.QueryAssetStatus,
                            status = TaskStepStatus.Update
                        )
                    )

                    // record_ids is rebuilt every round from pendingRecords, which is shared by
                    // all tasks. Only the records added by this call are taken from it.
                    val record_ids = pendingRecords.filterKeys { it in ownReqIds }.values.map { it.content?.recordId }
                        .filterNotNull()
                    // When none of this task's pending records has a record id to query, this
                    // branch ends the loop. It logs and emits an error.
                    if (record_ids.isEmpty()) {
                        TaskLogger.logError(
                            "PollingManager",
                            taskId,
                            "❌ No valid record IDs to query"
                        )
                        multiTaskEmitter.emitError(
                            taskId = taskId, error = TaskErrorInfo(
                                errorMessage = "No valid record IDs to query"
                            )
                        )
                        break
                    }

                    TaskLogger.logInfo(
                        "PollingManager",
                        taskId,
                        "📡 Querying asset status for records: $record_ids"
                    )
                    // The query takes fixed arguments: the first page of 50 items of one type.
                    // Matching happens locally by reqId, so only records inside those 50 items can
                    // be found.
                    val response = AIStudioDataAPI.queryRecords(
                        0,
                        50,
                        "next_page",
                        "TEXT_TO_IMG",
                        true
                    )

                    if (response.code == 0) {

                        // Items are handled from the end of the page towards the start.
                        val items = response.data?.list?.reversed() ?: emptyList()
                        items.forEach { item ->
                            val content = item?.content ?: return@forEach
                            // Items without a reqId, or whose reqId belongs to another task, are
                            // skipped.
                            val reqId = content.extra?.reqId?.takeIf { it in ownReqIds } ?: return@forEach
                            // A reqId already removed after reaching status 1 or 3 has no entry
                            // here, so it sends nothing more even if it shows up again.
                            val record = pendingRecords[reqId] ?: return@forEach
                            // A missing status becomes -1. A reqId seen for the first time has no
                            // stored status, so its first sighting always produces an update.
                            val status = content.status ?: -1

                            // lastStatus is local to this job. Each job only handles the reqIds
                            // it added.
                            if (status != lastStatus[reqId]) {
                                TaskLogger.logInfo(
                                    "PollingManager",
                                    taskId,
                                    "🆕 Status changed for reqId ID: $reqId, New status: $status"
                                )
                                // The stored record takes the server's content, so every payload
                                // sent below carries the newest status and error fields.
                                record.content = content
                                // Events for one record use its reqId as the task id. Events about
                                // the whole loop use taskId.
                                multiTaskEmitter.emitUpdate(
                                    taskId = reqId,
                                    data = StepPayload(
                                        taskId = reqId,
                                        kind = TaskKind.QueryAssetStatus,
                                        content = record
                                    ),
                                    type = TaskStep(
                                        stepType = TaskStepType.QueryAssetStatus,
                                        status = TaskStepStatus.Update
                                    )
                                )
                                lastStatus[reqId] = status
                                // Only 1 and 3 are final here. Any other status, such as 2, only
                                // sends the update and keeps the record pending.
                                when (status) {
                                    1 -> {
                                        TaskLogger.logInfo(
                                            "PollingManager",
                                            taskId,
                                            "✅ req ID: $reqId completed with status: $status"
                                        )
                                        multiTaskEmitter.emitSuccess(
                                            taskId = reqId,
                                            data = StepPayload(
                                                taskId = reqId,
                                                kind = TaskKind.QueryAssetStatus,
                                                content = record
                                            )
                                        )
                                        // Removing the reqId drops it from the next round's
                                        // record_ids. For example, with A at status 1 and B at
                                        // status 2, the next round queries only B.
                                        pendingRecords.remove(reqId)
                                    }

                                    3 -> {
                                        TaskLogger.logInfo(
                                            "PollingManager",
                                            taskId,
                                            "❌ req ID: $reqId failed with status: $status" + "生成失败：errorCode=${content.errorCode}, errorMsg=${content.errorMsg}"
                                        )
                                        // When the server gives no errorMsg, the fixed Chinese
                                        // fallback text is sent instead.
                                        multiTaskEmitter.emitError(
                                            taskId = reqId,
                                            error = TaskErrorInfo(
                                                errorMessage = content.errorMsg ?: "不符合平台规范，请修改后重试"
                                            )
                                        )
                                        pendingRecords.remove(reqId)
                                    }
                                }

                            }
                        }

                        // 所有查询的记录都需在返回结果中出现
                        val allReturned = record_ids.all { id ->
                            items.any { it.content?.recordId == id }
                        }
                        // Finishing the whole task needs two things: no record of this task in
                        // this page still reports status 2, and every record id queried this round
                        // appeared in the page. A record the server left out keeps the loop going.
                        if (items.none { it.content?.status == 2 && record_ids.contains(it.content?.recordId) } && allReturned) {
                            TaskLogger.logInfo(
                                "PollingManager",
                                taskId,
                                "🎉 All records completed polling"
                            )
                            // For example, say record_ids is [r1, r2] and the page holds r1 with
                            // status 1 and r2 with status 3. Neither is at status 2 and both were
                            // returned, so the task succeeds. The payload is the whole reversed
                            // page, which may include other tasks' items.
                            multiTaskEmitter.emitSuccess(
                                taskId = taskId,
                                data = StepPayload(
                                    taskId = taskId,
                                    kind = TaskKind.QueryAssetStatus,
                                    content = mapOf("response" to items)
                                )
                            )
                            break
                        } else if (!allReturned) {
                            TaskLogger.logInfo(
                                "PollingManager",
                                taskId,
                                "❌ Server didn't return the queried records, keep polling"
                            )
                        }
                        TaskLogger.logInfo(
                            "PollingManager",
                            taskId,
                            "⏳ Waiting for next polling cycle..."
                        )
                        // The wait comes only after a successful response that did not finish the
                        // task.
                        delay(pollIntervalMillis)
                    } else {
                        // A nonzero response code ends the job with the code and message when
                        // asynchronous generation is off. When it is on, the job waits one
                        // interval and queries again, with no limit on retries.
                        if (!AsyncGenConfig.asyncGenTaskEnabled) {
                            val errorMessage = "Query failed: ${response.msg}"
                            TaskLogger.logError("PollingManager", taskId, "🟥 $errorMessage")
                            multiTaskEmitter.emitError(taskId, TaskErrorInfo(response.code.toString(), errorMessage))
                            break
                        } else {
                            delay(pollIntervalMillis)
                            continue
                        }
                    }

                }

                // This runs only when the while check itself finds the job cancelled. A
                // cancellation thrown inside delay or the query is a CancellationException, which
                // is an Exception, so it goes to the catch block instead.
                if (!isActive) {
                    TaskLogger.logInfo("PollingManager", taskId, "⏹️ Polling cancelled")
                    multiTaskEmitter.emitUpdate(
                        taskId, StepPayload(
                            taskId = taskId,
                            kind = TaskKind.QueryAssetStatus,
                            content = null
                        ),
                        TaskStep(
                            stepType = TaskStepType.QueryAssetStatus,
                            status = TaskStepStatus.Cancelled
                        )
                    )
                }
            } catch (e: Exception) {
                // Any exception from the query or the emitter ends this task's loop with an error
                // event under taskId. The supervisor keeps other jobs unaffected.
                val errorMessage = "Polling error: ${e.message}"
                TaskLogger.logError("PollingManager", taskId, errorMessage, e)
                multiTaskEmitter.emitError(
                    taskId = taskId, error = TaskErrorInfo(
                        errorMessage = errorMessage
                    )
                )
            } finally {
                // Runs on every way out of the loop: break, exception or cancellation. It only
                // logs.
                TaskLogger.logInfo("PollingManager", taskId, "🧹 Cleaning up resources for task: $taskId")
            }
        }
        // A second call with the same taskId replaces the stored job entry.
        pollingJobs[taskId] = job
        // The two-argument remove deletes the entry only while it still maps to this job, so a
        // newer job stored under the same taskId is kept. If the job has already finished, the
        // handler runs at once.
        job.invokeOnCompletion { pollingJobs.remove(taskId, job) }
    }
}
