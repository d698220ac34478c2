/*
 * Bridges one HTTP request back to a suspended coroutine. Whichever callback fires writes cost,
 * status and request id into the shared metrics map, closes the "span_as_req" child span and then
 * the tracer task, and only then resumes the continuation. Transport failures, non-200 responses
 * and undecodable bodies resume with an exception and end the task with -1. A decoded body resumes
 * normally and ends the task with 0.
 */
package com.bririlin.kmp_ai_studio.recommend.protocol

import app.config2.ServiceLazyHolder
import app.network2.AppInfo
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.AIUgcEditorRecommendResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import trace.Tracer
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 推荐请求回调类
 * 负责处理推荐数据请求的响应、埋点记录和结果解析
 *
 * 该类实现了HttpCallback2接口，用于处理HTTP请求的成功响应和失败响应，
 * 同时集成了Tracer埋点系统，记录请求的耗时、状态码等监控信息
 *
 * @param requestId 请求ID，用于追踪请求链路和埋点关联
 * @param tracer 追踪器实例，用于记录监控数据
 * @param metrics 监控指标集合，存储请求的各种统计信息
 * @param startTime 请求开始时间，用于计算耗时
 * @param continuation 协程延续对象，用于异步结果返回
 */
internal class RecommendRequestCallback(
    private val requestId: String,
    private val tracer: Tracer,
    private val metrics: MutableMap<String, String>,
    private val startTime: Long,
    private val continuation: CancellableContinuation<AIStudioResponse>
) : HttpCallback2 {

    /**
     * 请求失败回调
     * 处理HTTP请求失败的情况，记录错误埋点并返回失败结果
     *
     * @param statusCode 失败状态码
     * @param error 错误描述信息
     */
    override fun onFailure(statusCode: Int, error: String?) {
        val endTime = AppInfo.timestamp
        // Elapsed time is the plain difference of two AppInfo.timestamp readings; for example,
        // start 1000 and end 1350 give "350".
        val asCost = endTime - startTime
        // 记录失败相关的监控指标
        metrics["ascost"] = "$asCost"
        metrics["httpCode"] = "$statusCode"
        // A null error is written as the text "null", for example "chid: r1 null".
        metrics["errorMsg"] = "chid: $requestId $error"
        metrics["chid"] = requestId
        metrics["req_id"] = requestId

        // 结束追踪，记录失败状态
        tracer.endChildSpan("span_as_req", statusCode, metrics)
        tracer.endTask(-1, metrics)

        // 恢复协程，返回失败结果
        continuation.resumeWithException(Exception(error))
    }

    /**
     * 请求成功回调
     * 处理HTTP请求成功的情况，解析JSON响应数据并返回结构化结果
     *
     * @param response HTTP响应对象，包含状态码和JSON数据
     */
    override fun onResponse(response: HttpResponse) {
        val endTime = AppInfo.timestamp
        val asCost = endTime - startTime
        // 记录成功相关的监控指标
        metrics["ascost"] = "$asCost"
        metrics["httpCode"] = "${response.httpCode}"
        metrics["chid"] = requestId
        metrics["req_id"] = requestId

        // 检查HTTP状态码是否为成功状态（200）
        if (response.httpCode != 200) {
            metrics["errorMsg"] = "HTTP error: ${response.httpCode}"
            tracer.endChildSpan("span_as_req", response.httpCode, metrics)
            tracer.endTask(-1, metrics)
            continuation.resumeWithException(
                NetworkException(
                    response.httpCode,
                    "HTTP error: ${response.httpCode}"
                )
            )
            // Returning here stops the non-200 path from parsing the body and resuming the
            // continuation a second time.
            return
        }

        // 解析JSON响应数据
        val jsonString = response.jsonData.toString()
        val aiStudioResponse = try {
            // Decoding errors are caught so the span and task still get closed; the span then
            // records the HTTP code, normally 200, while the task ends with -1.
            ServiceLazyHolder.json.decodeFromString(
                AIUgcEditorRecommendResponse.serializer(),
                jsonString
            )
        } catch (e: Exception) {
            // JSON解析失败的处理
            metrics["errorMsg"] = "Parse error: ${e.message}"
            tracer.endChildSpan("span_as_req", response.httpCode, metrics)
            tracer.endTask(-1, metrics)
            continuation.resumeWithException(e)
            return
        }

        // 记录业务结果
        metrics["result_msg"] = "${aiStudioResponse.msg}"
        // Only a business code of exactly -1 marks the span with -1, while 0 or 500 both give 0;
        // even with -1 the task ends with 0 and the response is still returned normally.
        val resultCode = if (aiStudioResponse.code == -1) -1 else 0

        // 结束追踪，记录成功状态
        tracer.endChildSpan("span_as_req", resultCode, metrics)
        tracer.endTask(0, metrics)

        // 恢复协程，返回解析后的结果
        continuation.resume(aiStudioResponse)
    }
}
