/*
 * Polls a share task until it succeeds, fails or runs out of attempts. It waits before each query
 * and recurses with the attempt count raised by one while the task is still running. Server
 * progress is scaled for the optional callback. At the limit the task is deleted, and a failed
 * TaskQueryResp carries the delete call's error code and message.
 */
package com.bririlin.kmp.kmp_clouddrive.share.helper

import com.bririlin.kmp.kmp_clouddrive.share.TASK_OP_TYPE
import com.bririlin.kmp.kmp_clouddrive.share.TASK_QUERY_STATUS
import com.bririlin.kmp.kmp_clouddrive.share.TASK_SELECT_TYPE
import com.bririlin.kmp.kmp_clouddrive.share.service.QuaroZaService
import kotlinx.coroutines.delay

object TaskHelper {
    /**
     * Poll task status until success / fail / timeout.
     * After 40 attempts the task is deleted and a failure is returned.
     */
    suspend fun awaitTask(
        taskId: String,
        attempt: Int,
        intervalMs: Long,
        onProgress: ((Double) -> Unit)?
    ): TaskQueryResp {
        // The delay comes before the query, so even the first call waits intervalMs.
        delay(intervalMs)
        // Starting from 0, attempts 0 through 38 query the task; the call with attempt 39 deletes
        // it instead.
        if (attempt + 1 >= 40) {
            val deleteRes = QuaroZaService.delOrRetryTask(
                listOf(taskId),
                TASK_OP_TYPE.DEL,
                TASK_SELECT_TYPE.DIRECT_SEL,
                null,
                null,
                0
            )
            return TaskQueryResp(
                isSuccess = false,
                data = null,
                errCode = deleteRes.errCode,
                message = deleteRes.message,
                status = null
            )
        }
        val taskResponse = QuaroZaService.taskQuery(taskId, attempt)
        if (!taskResponse.isSuccess) {
            // Error 41035 is the only failed query that keeps its response data; other failures
            // return null data.
            if (taskResponse.errCode == 41035) {
                return TaskQueryResp(false, taskResponse.data, taskResponse.errCode, taskResponse.message, null)
            }
            return TaskQueryResp(false, null, taskResponse.errCode, taskResponse.message, null)
        }
        return when (taskResponse.status) {
            TASK_QUERY_STATUS.SUCCESS -> {
                // Success always reports errCode 0 and an empty message.
                TaskQueryResp(true, taskResponse.data, 0, "", null)
            }
            TASK_QUERY_STATUS.DOING, TASK_QUERY_STATUS.HOLDING -> {
                // A missing progress counts as 0; a reported 450 reaches the callback as 45.0.
                val progress = taskResponse.progress ?: 0
                onProgress?.invoke((progress / 10.0))
                // Falls back to 500 ms when the server gives no gap. Recursion depth grows by one
                // per poll, bounded by the attempt limit.
                val gap = taskResponse.tqGap ?: 500L
                awaitTask(taskId, attempt + 1, gap, onProgress)
            }
            TASK_QUERY_STATUS.FAIL -> {
                TaskQueryResp(false, taskResponse.data, taskResponse.errCode, taskResponse.message ?: "", null)
            }
            else -> TaskQueryResp(false, taskResponse.data, taskResponse.errCode, taskResponse.message, null)
        }
    }
}
