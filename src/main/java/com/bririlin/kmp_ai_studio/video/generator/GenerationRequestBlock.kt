/*
 * Sends one generation request, reports how long it took, and turns the outcome into a
 * GenerationState. That state is published under RequestGeneration and then passed to the waiting
 * continuation. A missing or non-zero response code gives Failure. A zero code is parsed into
 * AiVideoTemplateGenData: an async result gives an async Success, and otherwise a template
 * processor decides between Success and Failure. Each run calls WelleVexTaskTracer at most once.
 */
package com.bririlin.kmp_ai_studio.video.generator

import com.bririlin.kmp_ai_studio.bean.ASPicResultCmsData
import com.bririlin.kmp_ai_studio.task.WelleVexTaskTracer
import com.bririlin.kmp_ai_studio.task.AsyncGenConfig
import com.bririlin.kmp_ai_studio.video.generator.AIVideoGenerator.GenerationState
import com.bririlin.kmp_ai_studio.video.generator.AIVideoGenerator.TaskType
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplateGenData
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplateGenParam
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplateProcessor
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * 生成请求
 * 生成请求（耗时统计）
 * 生成请求回调 成功/失败
 * 异步化的成功请求回调
 * 非异步化成功的请求回调
 */
class GenerationRequestBlock(
    private val generator: AIVideoGenerator,
    private val continuation: CancellableContinuation<AIVideoGenerator.GenerationState>,
    private val genParam: AiVideoTemplateGenParam,
    private val isVideo: Boolean,
    private val requestId: Ref.ObjectRef<String>
) {
    /**
     * Resumes the continuation exactly once on every path, publishing the same state under
     * RequestGeneration first. Tracking then runs once after the branches for any non-null
     * response not already tracked, unless the async branch returned early.
     */
    suspend fun run(scope: CoroutineScope) {
        // 生成请求（耗时统计）
        val startTime = System.currentTimeMillis()
        // requestId.element is read inside the async block, so the value used is the one present
        // when the block starts.
        val generationDeferred = scope.async {
            generationRequestCoroutine(
                isVideo = isVideo,
                generator = generator,
                genParam = genParam,
                requestId = requestId.element
            )
        }
        // Awaiting straight after async keeps the request sequential, so the time from startTime
        // to here covers the whole request.
        val genResponseTriple = generationDeferred.await()
        val cost = System.currentTimeMillis() - startTime
        // The cost is sent as a plain millisecond count; for example, a 1250 ms request reports
        // "1250".
        generator.reporter.report("$cost")

        // The triple's second and third items supply the failure code and message used below.
        val response = genResponseTriple.first
        // 生成请求回调 成功/失败
        if (response?.code != 0) {
            // 失败，使用错误信息创建失败状态
            val msgResponse = when {
                // A null response also lands here, since null != 0. With the flag off it yields
                // tips built from the string "null"; with it on, the triple's own message is used.
                AsyncGenConfig.asyncGenTaskEnabled -> genResponseTriple.third
                else -> ASPicResultCmsData.getGenerateErrorTips(true, "${response?.code}", "")
            }
            val fail = GenerationState.Failure(genResponseTriple.second, msgResponse)
            generator.publishState(TaskType.RequestGeneration, fail)
            continuation.resume(fail)
        } else {
            // 解析生成结果数据
            val genData = AiVideoTemplateGenData.jsonToObject(response?.data, genParam)
            // A null genData is not treated as async and falls through to the template path.
            if (genData != null && genData.async) {
                // 异步化的成功请求回调
                val state = GenerationState.Success(
                    recordId = genData.recordId,
                    function = genData.functions?.firstOrNull(),
                    isAsync = true
                )
                generator.publishState(TaskType.RequestGeneration, state)
                continuation.resume(state)
                // Returning here skips the tracking at the end, so this block does not track async
                // successes.
                return
            } else {
                // 非异步化成功的请求回调
                // AI生成数据埋点
                if (!AsyncGenConfig.asyncGenTaskEnabled) {
                    if (response != null) {
                        // With async generation off, this tracking call covers the response and
                        // the one at the end is skipped.
                        WelleVexTaskTracer.trackGenPAGVideo(response, genParam, requestId.element)
                    }
                }
                // Reaching this branch means the response is non-null with code 0.
                val exporter = AiVideoTemplateProcessor.create(genData)
                if (exporter != null) {
                    // The template is applied before the Success is published or the continuation
                    // is resumed.
                    generator.applyTemplate(exporter)
                    val recordId = genData?.recordId
                    val functionId = genData?.functions?.firstOrNull()
                    // 生成成功
                    val state = GenerationState.Success(
                        data = exporter,
                        recordId = recordId,
                        function = functionId
                    )
                    generator.publishState(TaskType.RequestGeneration, state)
                    continuation.resume(state)
                } else {
                    // Here the code is the response's own 0, so the failure carries code 0 with
                    // the server's msg.
                    val state = GenerationState.Failure(response?.code ?: -1, response?.msg)
                    generator.publishState(TaskType.RequestGeneration, state)
                    continuation.resume(state)
                }
            }
        }
        // 失败及非异步化结果的埋点
        if (response != null && (response.code != 0 || AsyncGenConfig.asyncGenTaskEnabled)) {
            // This call covers failures with a non-null response whatever the flag, and non-async
            // successes when the flag is on. A null response is never tracked.
            WelleVexTaskTracer.trackGenPAGVideo(response, genParam, requestId.element)
        }
    }
}
