/*
 * Runs one AI image-generation step: it checks for a query, builds a SpaceItem for a text-to-image
 * task, and then takes one of three routes. The routes are: upload a referenced file and then
 * generate, polish the query over an SSE stream and then generate, or generate directly. The
 * routes end by completing a shared CompletableDeferred, and doExecute waits up to 30 seconds for
 * that signal. After the wait, doExecute reads the SpaceItem's content status, where 1 means
 * finished and 3 means failed, and turns it into an ImageResult. The spaceItem and taskId fields
 * are mutable state shared between doExecute and the launched coroutines, so one instance carries
 * a single run's state at a time.
 */
package com.bririlin.kmp_ai_studio.stackrunner.node

import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.AIStudioSseClient
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.pic.MellaZoDeepThinkResponse
import com.bririlin.kmp_ai_studio.stackrunner.framework.BaseNodeImpl
import com.bririlin.kmp_ai_studio.task.TaskErrorInfo
import com.bririlin.kmp_ai_studio.task.TaskKind
import com.bririlin.kmp_ai_studio.task.TaskRequestBuilder
import com.bririlin.kmp_ai_studio.task.toApiValue
import ai.net.AirshipRequester
import app.imageprocess.ImageContext
import app.imageprocess.ImageResult
import network.RequestIdGenerator
import app.servicelocator.ServiceLocator
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * AI图像生成节点
 */
class GenerateImgNode(nodeId: String, nodeName: String) : BaseNodeImpl<Map<String, Any?>>(
    "generate",
    nodeId,
    nodeName,
    "使用AI技术生成新图像或对现有图像进行智能修改"
) {

    /**
     * Task state for the current run; the upload, polish and generate routes replace it through
     * TaskRequestBuilder apply calls or write content.status, and doExecute reads it after
     * waiting.
     */
    private var spaceItem: SpaceItem? = null
    /**
     * Reassigned at the start of every doExecute; processGenerate sends it with the request and
     * the polish callback logs it.
     */
    private var taskId: String = ""
    /**
     * One client per node instance, used only by the polish route.
     */
    private val sseClient = AIStudioSseClient()

    override fun validate(params: Map<String, Any?>): Boolean {
        // Only "q" is checked, after toString: an absent, null or whitespace-only q fails, and no
        // other parameter is inspected.
        return params["q"]?.toString()?.isNotBlank() == true
    }

    /**
     * Returns Success only when the SpaceItem status reads 1 after the wait; every other outcome
     * becomes an Error carrying the processing time.
     */
    override suspend fun doExecute(context: ImageContext, params: Map<String, Any?>): ImageResult {
        logNodeType("开始AI图像生成")

        val startTime = System.currentTimeMillis()

        // 打印所有参数
        params.forEach { (key, value) ->
            logNodeType("参数: $key = $value")
        }

        // 创建SpaceItem
        taskId = RequestIdGenerator.next().toString()
        logNodeType("创建SpaceItem")
        // Built before any route starts so that later apply calls and status writes have a target;
        // if this returns null, every status write is skipped and the result falls to the Error
        // branch.
        spaceItem = TaskRequestBuilder.instance.buildTextToImageTask(taskId, params)

        // Shared completion signal for all routes; completing an already completed deferred just
        // returns false, so several branches may call complete without conflict.
        val taskCompletion = CompletableDeferred<Unit>()

        // 添加超时处理
        val timeoutJob = CoroutineScope(Dispatchers.Default).launch {
            try {
                // After 30 seconds withTimeout throws TimeoutCancellationException, which the
                // catch below takes as an Exception and uses to release the deferred.
                withTimeout(30_000) { // 30秒超时
                    taskCompletion.await()
                }
                if (!taskCompletion.isCompleted) {
                    logNodeType("任务执行超时，强制完成")
                    taskCompletion.complete(Unit)
                }
            } catch (e: Exception) {
                logNodeType("超时处理异常: ${e.message}")
                if (!taskCompletion.isCompleted) {
                    taskCompletion.complete(Unit)
                }
            }
        }

        var executionSuccess = false
        var resultUrl = ""
        var resultMessage = ""

        try {
            // 根据不同的参数选择执行路径
            val materialId = params["material_id"]?.toString()
            val fileUrl = params["file_url"]?.toString()

            // Upload runs only when material_id is null or empty and file_url is set, e.g.
            // material_id "" with file_url "x"; a given material_id always skips the upload.
            if (materialId.isNullOrEmpty() && !fileUrl.isNullOrEmpty()) {
                // 上传流程
                logNodeType("检测到文件URL，触发上传流程")
                // processUpload is a suspend call made inline in this coroutine, so the 30-second
                // wait below starts only after it returns.
                processUpload(taskCompletion, params)
            } else {
                // 生图流程
                val needDeepThink = params["need_deep_think"] == "1"
                // Values are compared with ==, so only the exact Strings match: need_deep_think
                // given as Int 1 counts as false.
                val polish = params["polish"] == "autoPolish"
                val autoPrompt = params["autoPrompt"] == "1"
                val query = params["q"]?.toString()

                // Polish needs at least one flag, a non-empty q, and neither material_id nor
                // file_url; e.g. polish "autoPolish" together with material_id "m1" goes straight
                // to generation.
                if ((needDeepThink || polish || autoPrompt) && !query.isNullOrEmpty() &&
                    materialId.isNullOrEmpty() && fileUrl.isNullOrEmpty()) {
                    logNodeType("触发润色流程")
                    processPolish(taskCompletion, params)
                } else {
                    logNodeType("跳过润色，直接生成")
                    processGenerate(taskCompletion, params)
                }
            }

            // 等待任务完成
            try {
                // If this wait times out, the exception is recorded as the message, and the status
                // is still read below while the background coroutines keep running and may write
                // spaceItem later.
                withTimeout(30_000) {
                    taskCompletion.await()
                }
                timeoutJob.cancel()
            } catch (e: Exception) {
                logNodeType("等待任务完成异常: ${e.message}")
                resultMessage = "等待任务完成异常: ${e.message}"
            }

            // 检查生成结果
            when (spaceItem?.content?.status) {
                1 -> { // FINISHED
                    // An empty resultImages list makes get(0) throw, which the outer catch turns
                    // into an Error; a null first entry yields "".
                    resultUrl = spaceItem?.content?.extra?.resultImages?.get(0)?.toString() ?: ""
                    executionSuccess = true
                    logNodeType("成功获取生成的图像: $resultUrl")
                }
                // Status 3 is what the failure branches in the route methods write.
                3 -> { // FAILED
                    resultMessage = "生成失败 "
                    logNodeType("生成失败 ")
                }
                else -> {
                    // 保持执行状态
                }
            }

        } catch (e: Exception) {
            // Also catches the IndexOutOfBoundsException from an empty image list.
            logNodeType("处理异常: ${e.message}")
            resultMessage = "处理异常: ${e.message}"
        } finally {
            // 确保任务完成
            timeoutJob.cancel()
            // Completing here makes the polish and upload timers, which check isCompleted, stop
            // short of starting generation or marking failure.
            if (!taskCompletion.isCompleted) {
                taskCompletion.complete(Unit)
            }
        }

        val processingTime = System.currentTimeMillis() - startTime

        // 确保有结果返回
        if (resultUrl.isEmpty() && executionSuccess) {
            // Placeholder used when status was 1 but no image URL was read.
            resultUrl = "generated_image_${RequestIdGenerator.next()}"
            logNodeType("未获取到生成图像路径，使用默认路径: $resultUrl")
        }

        logNodeType("AI生成完成: $resultUrl, 处理时间: $processingTime ms, 成功状态: $executionSuccess")

        return if (executionSuccess) {
            // Both outcomes carry the elapsed milliseconds as a String under "processing_time".
            ImageResult.Success(resultUrl, mapOf("processing_time" to processingTime.toString(), "success" to "true"))
        } else {
            ImageResult.Error(
                if (resultMessage.isNotEmpty()) resultMessage else "生成失败，未获取到有效结果",
                mapOf("processing_time" to processingTime.toString(), "success" to "false")
            )
        }
    }

    /**
     * Launches a detached coroutine and returns at once. Polish status 1 applies the deep-think
     * response and then generates. Status 3, or an HTTP 502/503 error, marks the item failed. Any
     * other status or error generates with the current SpaceItem.
     */
    private fun processPolish(completion: CompletableDeferred<Unit>, params: Map<String, Any?>) {
        CoroutineScope(Dispatchers.Default + CoroutineName("Polish")).launch {
            try {
                logNodeType("开始润色流程")

                val needDeepThink = params["need_deep_think"] == "1"
                val polish = params["polish"] == "autoPolish"

                val scene = "txt_polish"

                if (scene.isNotEmpty()) {
                    val styles = params["features"]?.toString()
                    val query = params["q"]?.toString()

                    logNodeType("开始润色，场景: $scene, 查询: $query, 风格: $styles")

                    // 添加润色超时
                    val polishTimeoutJob = CoroutineScope(Dispatchers.Default).launch {
                        try {
                            // Fallback timer: if no event or error arrives within 20 seconds and
                            // the deferred is still open, generation starts with the unpolished
                            // query.
                            delay(20_000) // 20秒超时
                            if (!completion.isCompleted) {
                                logNodeType("润色超时，跳过润色直接生成")
                                processGenerate(completion, params)
                            }
                        } catch (e: Exception) {
                            // Rethrown so that cancel() from a callback ends the timer quietly
                            // instead of starting generation.
                            if (e is CancellationException) throw e
                            logNodeType("润色超时处理异常: ${e.message}")
                            if (!completion.isCompleted) {
                                processGenerate(completion, params)
                            }
                        }
                    }

                    sseClient.polish(
                        scene = scene,
                        optimizeQuery = query,
                        styles = styles,
                        callback = object : AIStudioSseClient.SseCallback {
                            override fun onConnected(reqUrl: String) {
                                logNodeType("已连接到SSE: $reqUrl")
                            }

                            override fun onEvent(data: MellaZoDeepThinkResponse) {
                                // The first event of any status stops the fallback, so a stream
                                // that sends status 0 and then stalls is bounded only by
                                // doExecute's 30-second wait.
                                polishTimeoutJob.cancel()
                                when (data.data?.status) {
                                    0 -> logNodeType("润色进行中: $taskId")
                                    1 -> { // FINISHED
                                        logNodeType("润色完成")
                                        // The updated item feeds processGenerate, which prefers
                                        // extra.query over the raw q as the prompt.
                                        spaceItem = TaskRequestBuilder.instance.applyDeepThinkResponse(data, spaceItem)
                                        processGenerate(completion, params)
                                    }
                                    3 -> { // FAILED
                                        logNodeType("润色安全检查失败: ${data.msg}")
                                        spaceItem?.content?.status = 3
                                        completion.complete(Unit)
                                    }
                                    else -> {
                                        logNodeType("润色失败")
                                        processGenerate(completion, params)
                                    }
                                }
                            }

                            override fun onError(error: TaskErrorInfo) {
                                polishTimeoutJob.cancel()
                                logNodeType("润色错误: ${error}")
                                // Only 502 and 503 fail the task; any other error code still
                                // generates without polishing.
                                if (error.errorCode == "503" || error.errorCode == "502") {
                                    spaceItem?.content?.status = 3
                                    completion.complete(Unit)
                                } else {
                                    processGenerate(completion, params)
                                }
                            }

                            override fun onDisconnect() {
                                // A disconnect only logs; it neither completes the deferred nor
                                // starts generation.
                                logNodeType("润色连接断开")
                            }
                        }
                    )
                } else {
                    logNodeType("没有有效的润色场景，跳过")
                    processGenerate(completion, params)
                }
            } catch (e: Exception) {
                logNodeType("润色处理异常: ${e.message}")
                // processGenerate is started only if the deferred is still open.
                if (!completion.isCompleted) {
                    processGenerate(completion, params)
                }
            }
        }
    }

    /**
     * Uploads the referenced file, merges the returned material info into the SpaceItem and then
     * launches generation; every failure writes status 3 and completes the deferred.
     */
    private suspend fun processUpload(completion: CompletableDeferred<Unit>, params: Map<String, Any?>) {
        try {
            logNodeType("开始上传流程")

            val fileUrl = params["file_url"]?.toString()
            if (fileUrl.isNullOrBlank()) {
                logNodeType("上传失败: 图像文件为空")
                spaceItem?.content?.status = 3
                completion.complete(Unit)
                return
            }

            // No registered requester means the upload cannot run, so the task is marked failed at
            // once.
            val airshipRequester = ServiceLocator.getService(AirshipRequester::class.java, false)
            if (airshipRequester == null) {
                logNodeType("获取OSS上传器失败")
                spaceItem?.content?.status = 3
                completion.complete(Unit)
                return
            }

            // 添加上传超时
            val uploadTimeoutJob = CoroutineScope(Dispatchers.Default).launch {
                try {
                    // Unlike the polish timer, this one marks failure after 30 seconds instead of
                    // falling back to generation.
                    delay(30_000) // 30秒超时
                    if (!completion.isCompleted) {
                        logNodeType("上传超时，跳过上传直接生成")
                        spaceItem?.content?.status = 3
                        completion.complete(Unit)
                    }
                } catch (e: Exception) {
                    // Cancellation from a finished upload is rethrown so it does not mark the task
                    // failed.
                    if (e is CancellationException) throw e
                    logNodeType("上传超时处理异常: ${e.message}")
                    if (!completion.isCompleted) {
                        spaceItem?.content?.status = 3
                        completion.complete(Unit)
                    }
                }
            }

            try {
                // The last Boolean argument is true only when file_from equals the String
                // "cloud_drive".
                val result = airshipRequester.request(
                    null,
                    "ai_image",
                    "image_refer",
                    fileUrl,
                    (params["file_from"] == "cloud_drive"),
                    "",
                    null
                )

                uploadTimeoutJob.cancel()
                logNodeType("上传结果代码: ${result?.code}")
                logNodeType("上传结果消息: ${result?.msg}")

                // Counts as success when code is "0" or a materialId came back, so code "500" with
                // materialId "m9" still proceeds.
                if (result != null && (result.code == "0" || !result.materialId.isNullOrEmpty())) {
                    // A null from applyMaterialInfo throws, and the catch below turns that into
                    // status 3.
                    spaceItem = TaskRequestBuilder.instance.applyMaterialInfo(result, spaceItem)
                        ?: throw IllegalArgumentException("更新SpaceItem失败")

                    logNodeType("上传成功")
                    logNodeType("""
                        上传结果详情:
                        material_id = ${result.materialId}
                        material_url = ${result.materialUrl}
                        material_cdn_url = ${result.materialCdnUrl}
                        file_name = ${result.fileName}
                        file_type = ${result.fileType}
                    """.trimIndent())

                    // Generation runs on its own coroutine; this method returns before it finishes
                    // and doExecute then waits.
                    processGenerate(completion, params)
                } else {
                    logNodeType("上传失败，代码 ${result?.code}: ${result?.msg}")
                    spaceItem?.content?.status = 3
                    completion.complete(Unit)
                }
            } catch (e: Exception) {
                uploadTimeoutJob.cancel()
                logNodeType("上传错误: ${e.message}")
                spaceItem?.content?.status = 3
                if (!completion.isCompleted) {
                    completion.complete(Unit)
                }
            }
        } catch (e: Exception) {
            // Covers exceptions raised before the inner try, such as from the service lookup.
            logNodeType("上传处理外部异常: ${e.message}")
            spaceItem?.content?.status = 3
            if (!completion.isCompleted) {
                completion.complete(Unit)
            }
        }
    }

    /**
     * Launches a detached coroutine that builds the request from the SpaceItem's params plus
     * selected raw params, calls generateImage and applies the response; each path ends by
     * completing the deferred.
     */
    private fun processGenerate(completion: CompletableDeferred<Unit>, params: Map<String, Any?>) {
        CoroutineScope(Dispatchers.Default + CoroutineName("Generate")).launch {
            try {
                // Marked running first; if doExecute reads the status before the response arrives,
                // it falls to the non-success branch.
                spaceItem?.content?.status = 2 // RUNNING

                logNodeType("开始生成，参数: $params")

                // Forced to 4 before copying, so num is sent as 4 whenever the params object
                // exists.
                spaceItem?.content?.extra?.params?.num = 4

                // Prefers the possibly polished extra.query; when both are null, toString on a
                // null q yields the text "null".
                val query = spaceItem?.content?.extra?.query ?: params["q"].toString()

                val extraMap = mutableMapOf<String, Any?>()
                // Only non-null fields are copied, under snake_case keys.
                spaceItem?.content?.extra?.params?.let { p ->
                    p.templateName?.let { extraMap["template_name"] = it }
                    p.templateId?.let { extraMap["template_id"] = it }
                    p.functions?.let { extraMap["functions"] = it }
                    p.extra?.let { extraMap["extra"] = it }
                    p.context?.let { extraMap["context"] = it }
                    p.features?.let { extraMap["features"] = it }
                    p.size?.let { extraMap["size"] = it }
                    p.featureNames?.let { extraMap["feature_names"] = it }
                    p.attachments?.let { extraMap["attachments"] = it }
                    p.needBgm?.let { extraMap["need_bgm"] = it }
                    p.userEnablePolish?.let { extraMap["user_enable_polish"] = it }
                    p.deepThinkingId?.let { extraMap["deep_thinking_id"] = it }
                    p.num?.let { extraMap["num"] = it }
                    p.oriQuery?.let { extraMap["ori_query"] = it }
                }

                params["clarity"]?.let { extraMap["clarity"] = it }
                params["polish"]?.let { extraMap["polish"] = it }
                // Sent as "1" only when autoPrompt is "autoPolish"; any other value, including
                // "1", is sent as "0".
                params["autoPrompt"]?.let { extraMap["autoPrompt"] = if (it == "autoPolish") "1" else "0" }
                params["need_deep_think"]?.let { extraMap["need_deep_think"] = it }
                params["file_url"]?.let { extraMap["file_url"] = it }
                params["file_from"]?.let { extraMap["file_from"] = it }

                // fileUrl, fileName and fileTypeStr are null here; file details travel only
                // through extraMap and the SpaceItem params.
                val response = AIStudioDataAPI.generateImage(
                    taskId = taskId,
                    query = query,
                    oriQuery = spaceItem?.content?.extra?.params?.oriQuery,
                    category = toApiValue(TaskKind.TextToImage),
                    fileUrl = null,
                    fileName = null,
                    fileTypeStr = null,
                    extraMap = extraMap,
                    stream = true
                )

                logNodeType("生成请求完成，代码: ${response.code}")

                // Applied whatever the code; on a non-zero code the status is then overwritten
                // with 3.
                spaceItem = TaskRequestBuilder.instance.applyGenerateResponse(response, spaceItem)

                if (response.code == 0) {
                    // No status is written here, so doExecute succeeds only if
                    // applyGenerateResponse left the status at 1.
                    logNodeType("生成成功，任务ID: $taskId")
                    completion.complete(Unit)
                } else {
                    spaceItem?.content?.status = 3
                    val errorMsg = "生成失败: ${response.msg}"
                    logNodeType(errorMsg)
                    completion.complete(Unit)
                }
            } catch (e: Exception) {
                // Any exception, including one thrown by applyGenerateResponse, marks the task
                // failed.
                spaceItem?.content?.status = 3
                logNodeType("生成错误: ${e.message}")
                if (!completion.isCompleted) {
                    completion.complete(Unit)
                }
            }
        }
    }
}
