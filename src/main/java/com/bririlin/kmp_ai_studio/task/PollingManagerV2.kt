/*
 * Keeps a single shared loop that polls the remote TEXT_TO_IMG space list and reports the status
 * of tracked generation requests, keyed by reqId, to a MultiTaskEmitter. startPolling registers
 * new items and starts the loop if none is running. executePolling fetches one page per cycle,
 * emits an update each time an item's status changes, and drops items on status 1 (success) or 3
 * (failure). It also counts cycles per item and, when maxAttempts is positive, prunes items that
 * reach it. trackedItems, attemptCounts, pollingJob and emitter are shared by these paths and are
 * touched under mutex, except the loop's own condition check.
 */
package com.bririlin.kmp_ai_studio.task

import app.logging2.AppLogger
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.create.ASCreateCacheManager
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import dispatchers.AppDispatchers

object PollingManagerV2 {
    private class PollingEntry(
        val spaceItem: SpaceItem
    ) {
        /**
         * Query text of the item, used only in log lines; may be null.
         */
        val itemName get() = spaceItem.content?.extra?.query

    }

    /**
     * Both values are read once, when the object is first used. maxAttempts defaults to -1, and
     * any value below 1 turns off attempt pruning (see incrementAttemptsAndPrune).
     */
    private val pageSize: Int = CMSService.getParamConfig("as_polling_query_page_size", null)?.toInt() ?: 20
    private val maxAttempts: Int = CMSService.getParamConfig("as_polling_max_attempts", null)?.toInt() ?: -1
    private val scope = CoroutineScope(AppDispatchers.DEFAULT + SupervisorJob())
    /**
     * Holds the requests still being polled, keyed by reqId; attemptCounts uses the same keys and
     * counts completed poll cycles.
     */
    private val trackedItems = mutableMapOf<String, PollingEntry>()
    private val attemptCounts = mutableMapOf<String, Int>()
    private val mutex = Mutex()

    /**
     * Non-null while a loop counts as running, which stops startPolling from launching a second
     * one; it is cleared on full completion, on a stopping query error and in cleanUp.
     */
    private var pollingJob: Job? = null
    /**
     * Set by the first startPolling while it is null and never reset here, so later callers'
     * emitters are not used while one is set.
     */
    private var emitter: MultiTaskEmitter? = null

    private fun log(tag: String, taskId: String?, message: String) {
        AppLogger.log(tag, message)
    }

    /**
     * Called once per successful query cycle. It adds one attempt to every tracked request and
     * removes those where 1 <= maxAttempts <= attempts. With maxAttempts = 3, a request still
     * pending is removed, with an error emitted, at the end of its third cycle.
     */
    private fun incrementAttemptsAndPrune() {
        val toRemove = mutableSetOf<String>()
        for (req in trackedItems.keys) {
            val attempts = (attemptCounts[req] ?: 0) + 1
            attemptCounts[req] = attempts
            if (maxAttempts in 1..attempts) {
                toRemove.add(req)
            }
        }
        toRemove.forEach {
            trackedItems.remove(it)
            emitter?.emitError(it, TaskErrorInfo(errorMessage = "Polling stopped after $maxAttempts attempts"))
        }
        if (toRemove.isNotEmpty()) {
            log("PollingManager", null, "ℹ️ Remove the requests that exceeded MAX_ATTEMPTS: ${toRemove}")
        }
    }


    /**
     * Returns at once, and the work runs in a coroutine. taskId and pollIntervalMillis shape the
     * loop only when this call is the one that starts it.
     */
    fun startPolling(
        taskId: String,
        spaceItems: List<SpaceItem>,
        multiTaskEmitter: MultiTaskEmitter,
        pollIntervalMillis: Long
    ) {
        scope.launch {
            mutex.withLock {
                log(
                    "PollingManager",
                    taskId,
                    "🚀 Starting polling for task: ${spaceItems.map { it.content?.extra?.query }}"
                )
                // Keeps items whose reqId is null or not yet tracked. Null-reqId items survive
                // this filter but are skipped at the loop below.
                val newItems = spaceItems.filter { it.content?.extra?.reqId?.let { id -> trackedItems.containsKey(id) } != true }
                if (newItems.isEmpty()) {
                    log("PollingManager", taskId, "🚫 No new records to poll")
                    return@launch
                }
                log(
                    "PollingManager",
                    taskId,
                    "🔍 Adding ${newItems.size} new record(s) to poll: ${newItems.map { it.content?.extra?.reqId }}"
                )
                for (item in newItems) {
                    val reqId = item.content?.extra?.reqId ?: continue
                    trackedItems[reqId] = PollingEntry(item)
                }
                if (emitter == null) {
                    this@PollingManagerV2.emitter = multiTaskEmitter
                }
                // This check runs under the mutex, so two calls close together start one job.
                if (pollingJob == null) {
                    pollingJob = this@PollingManagerV2.executePolling(taskId, pollIntervalMillis)
                }
            }
        }
    }

    /**
     * The loop ends when the job is cancelled, when nothing is tracked, or when shouldStop is set.
     * Every emit that uses taskId here uses the taskId of the call that started the job.
     */
    private fun executePolling(taskId: String,pollIntervalMillis: Long) = scope.launch {
        ASCreateCacheManager.updateCacheFromRemote()
        // Holds the last status emitted for each reqId, so an update goes out only on change.
        val stopUpdate = mutableMapOf<String, Int>()
        val dataApi = AIStudioDataAPI.instance
        var shouldStop = false
        while (isActive && trackedItems.isNotEmpty() && !shouldStop) {
            try {
                val resp = dataApi.querySpaceList(
                    offset = 0, limit = pageSize, orderBy = "next_page", spaceName = "TEXT_TO_IMG",
                    filterMineAsset = true
                )
                mutex.withLock {
                    if (resp.code == 0) {
                        // The page is handled from its last entry to its first, and entries whose
                        // reqId is not tracked are ignored.
                        val contentItems = resp.data?.list?.reversed() ?: listOf()
                        for (spaceItem in contentItems) {
                            val content = spaceItem.content ?: continue
                            val reqId = content.extra?.reqId ?: continue
                            val trackedItem = trackedItems[reqId] ?: continue
                            val currentItem = trackedItem.spaceItem
                            // A missing status becomes -1, which equals the missing-cache default
                            // and so is skipped. Example: a first poll with status 2 emits an
                            // update and caches 2, a second poll with 2 is skipped, and a third
                            // poll with 1 emits both an update and a success, then drops the item.
                            val status = content.status ?: -1
                            val cachedStatus = stopUpdate[reqId] ?: -1
                            if (status == cachedStatus) {
                                continue
                            }
                            log(
                                "PollingManager",
                                taskId,
                                "🆕 Status changed for item: ${trackedItem.itemName}, New status: $status"
                            )
                            // Replaces the tracked item's content in place so the payload carries
                            // the latest server data.
                            currentItem.content = content
                            emitter?.emitUpdate(
                                reqId,
                                StepPayload(reqId, TaskKind.QueryAssetStatus, currentItem),
                                TaskStep(TaskStepType.QueryAssetStatus, TaskStepStatus.Update)
                            )
                            stopUpdate[reqId] = status
                            // Only 1 and 3 end tracking. Any other status keeps the item in the
                            // loop.
                            when (status) {
                                1 -> {
                                    log(
                                        "PollingManager",
                                        taskId,
                                        "✅ item: ${trackedItem.itemName} completed with status: $status"
                                    )
                                    emitter?.emitSuccess(
                                        reqId,
                                        StepPayload(
                                            reqId,
                                            TaskKind.QueryAssetStatus,
                                            currentItem
                                        )
                                    )
                                    trackedItems.remove(reqId)
                                    stopUpdate.remove(reqId)
                                }

                                3 -> {
                                    log(
                                        "PollingManager",
                                        taskId,
                                        "❌ req ID: ${reqId} failed with status: $status" +
                                                "生成失败：errorCode=${content.errorCode}, errorMsg=${content.errorMsg}"
                                    )
                                    emitter?.emitError(
                                        reqId,
                                        TaskErrorInfo(
                                            errorMessage = content.errorMsg
                                                ?: "不符合平台规范，请修改后重试"
                                        )
                                    )
                                    trackedItems.remove(reqId)
                                    stopUpdate.remove(reqId)
                                }
                            }
                            // Refreshes the create cache after each item that finishes, in
                            // addition to the refresh at loop start.
                            if (status == 1 || status == 3) {
                                ASCreateCacheManager.updateCacheFromRemote()
                            }
                        }
                    } else {
                        // With async generation disabled, a non-zero code stops the whole loop: it
                        // emits one error under taskId and clears all tracking. return@withLock
                        // skips the attempt count and the wait. With it enabled, the cycle goes on
                        // to counting and waiting, and the query is retried.
                        if (!AsyncGenConfig.asyncGenTaskEnabled) {
                            val errorMessage = "Query failed: ${resp.msg}"
                            TaskLogger.instance.logError("PollingManager", taskId,"🟥 $errorMessage")
                            emitter?.emitError(taskId, TaskErrorInfo(
                                errorCode = resp.code.toString(),
                                errorMessage = errorMessage
                            ))
                            shouldStop = true
                            pollingJob = null
                            trackedItems.clear()
                            attemptCounts.clear()
                            return@withLock
                        }
                    }
                    // Runs after this cycle's terminal items are removed, so they are not counted.
                    // Exceptions jump past this, so failed requests do not use up attempts.
                    incrementAttemptsAndPrune()
                    if (trackedItems.isEmpty()) {
                        log("PollingManager", taskId, "🎉 All records completed polling, quit...")
                        emitter?.emitSuccess(
                            taskId,
                            StepPayload(taskId, TaskKind.QueryAssetStatus, null)
                        )
                        // The lock is held here, so the job is released in place and a later
                        // startPolling starts a new one.
                        pollingJob = null
                        attemptCounts.clear()
                        shouldStop = true
                    } else {
                        log("PollingManager", taskId, "⏳ Waiting for next polling cycle...")
                        // The wait happens inside withLock, so startPolling and cleanUp calls wait
                        // until the interval ends.
                        delay(pollIntervalMillis)
                    }
                }
            }catch (e: Exception) {
                // Cancellation leaves the loop at once. Other exceptions emit an error, wait one
                // interval and retry without setting shouldStop.
                if (e is CancellationException) break
                val errorMessage = "Polling error: ${e.message}"
                TaskLogger.instance.logError("PollingManager", taskId, errorMessage, e)
                emitter?.emitError(taskId, TaskErrorInfo(
                    errorMessage = errorMessage
                ))
                try {
                    delay(pollIntervalMillis)
                } catch (c: CancellationException) {
                    break
                }
            } finally {
                // NonCancellable lets this final log take the lock even after the job has been
                // cancelled.
                withContext(NonCancellable) {
                    mutex.withLock {
                        log("PollingManager", taskId, "Current active id: ${trackedItems.values.map { it.itemName }}")
                    }
                }
            }
        }
        // True only after cancellation; normal and error exits emit their own success or error
        // instead of Cancelled.
        if (!isActive) {
            log("PollingManager", taskId, "⏹️ Polling cancelled")
            emitter?.emitUpdate(
                taskId,
                StepPayload(taskId, TaskKind.QueryAssetStatus, null),
                TaskStep(TaskStepType.QueryAssetStatus, TaskStepStatus.Cancelled)
            )
        }
    }

    /**
     * Returns before cleanup has run, because cleanUp launches its work.
     */
    fun cancelAll() {
        AppLogger.log("PollingManager", "🛑 Cancelling all polling tasks")
        cleanUp()
    }

    // Runs in its own coroutine, so it may be called while the mutex is held.
    private fun cleanUp() {
        scope.launch {
            mutex.withLock {
                log("PollingManager", "taskId", "🧹 Cleaning up resources...")
                // Cancelling makes the loop emit a Cancelled update through the emitter, which is
                // left in place.
                pollingJob?.cancel()
                pollingJob = null
                trackedItems.clear()
                attemptCounts.clear()
            }
        }
    }
}
