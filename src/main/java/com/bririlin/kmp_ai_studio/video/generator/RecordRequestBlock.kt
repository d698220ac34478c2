/*
 * Fetches the history record whose id is the generator's recordRequestId and turns the result into
 * a GenerationState. That state is published under RequestRecord and then passed to the outer
 * continuation. A null response gives Failure with the callback's code and message. Otherwise the
 * first record, if any, is applied to the generator together with its template and reported as
 * Success.
 */
package com.bririlin.kmp_ai_studio.video.generator

import com.bririlin.kmp_ai_studio.bean.AiHistoryData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeResponse
import com.bririlin.kmp_ai_studio.http.AiHistoryRequester
import com.bririlin.kmp_ai_studio.video.generator.AIVideoGenerator.TaskType
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplateProcessor
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 历史记录请求，这里分为：成功/失败
 */
internal class RecordRequestBlock(
    private val continuation: CancellableContinuation<AIVideoGenerator.GenerationState>,
    private val generator: AIVideoGenerator,
    private val requestId: String
) {

    suspend fun run(scope: CoroutineScope) {
        val templateDeferred = scope.async {
            // The lambda's continuation shadows the field, so RecordCallback resumes this inner
            // suspension and not the caller's. A null recordRequestId is sent as a list holding
            // one empty string.
            suspendCancellableCoroutine<Triple<ASHomeResponse<List<AiHistoryData>>?, Int, String?>> { continuation ->
                AiHistoryRequester.fetchRecords(
                    requestId = requestId,
                    recordIds = listOf(generator.recordRequestId ?: ""),
                    back = RecordCallback(continuation)
                )
            }
        }

        val responseTriple = templateDeferred.await()
        // The response is null only on the onFailure path, where the second and third items hold
        // that failure's code and message.
        if (responseTriple.first == null) {
            // 历史记录响应为空
            val state = AIVideoGenerator.GenerationState.Failure(
                errorCode = responseTriple.second,
                errorMsg = responseTriple.third
            )
            generator.publishState(TaskType.RequestRecord, state)
            continuation.resume(state)
        } else {
            // 历史记录响应不为空
            val record = responseTriple.first?.data?.firstOrNull()
            // The processor is built before the null check, so it also receives null when the data
            // list is empty or missing.
            val exporter = AiVideoTemplateProcessor.create(record)
            if (record != null) {
                // 历史记录返回成功
                generator.applyRecord(record)
                // The record is applied before its template, and both happen before the Success is
                // published.
                generator.applyTemplate(exporter)

                val state = AIVideoGenerator.GenerationState.Success(
                    data = record
                )
                generator.publishState(TaskType.RequestRecord, state)
                continuation.resume(state)
            } else {
                // Reached when the response has no records, so the failure carries the response's
                // own code and msg, which can be a success code.
                val state = AIVideoGenerator.GenerationState.Failure(
                    responseTriple.first?.code ?: -1,
                    responseTriple.first?.msg
                )
                generator.publishState(TaskType.RequestRecord, state)
                continuation.resume(state)
            }
        }
    }
}
