/*
 * Runs one generation task as a chain of optional steps: upload a reference file, polish the query
 * over an SSE stream, then send the generate request. start builds the SpaceItem from the params,
 * registers emitterStart with AIStudioTaskManager and returns that task's state flow. emitterStart
 * picks the first step. Each step reports progress through the TaskEmitter and then either hands
 * off to processGenerate or completes the CompletableDeferred that emitterStart awaits. spaceItem
 * is mutable state shared by all steps, each of which updates it and reads it back, and generation
 * runs on its own IO coroutine.
 */
package com.bririlin.kmp_ai_studio.task

import com.bririlin.kmp_ai_studio.bean.ASPicResultCmsData
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.AIStudioSseClient
import com.bririlin.kmp_ai_studio.http.requestTaskGenerate
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.TextToImgParams
import com.bririlin.kmp_ai_studio.http.data.pic.MellaZoDeepThinkResponse
import com.bririlin.kmp_ai_studio.itrace.ASTraceIdGenerator
import com.bririlin.kmp_ai_studio.itrace.BidTraceHelper.BusinessType
import com.bririlin.kmp_ai_studio.itrace.AppIdResolver
import app.config2.defaultJson
import app.config2.toMap
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.IO
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonObject
import app.servicelocator.ServiceLocator
import ai.net.AirshipRequester
import kotlinx.coroutines.flow.SharedFlow

/**
 * 复合流程：Upload > Polish_R1 > Generate
 */
class CompositeTaskEmitter(
    private val taskId: String, private val taskType: TaskKind, generateParams: Map<String, Any>
) {

    /**
     * Steps read values through toString() or compare them directly with string literals, so a
     * non-string value such as Int 1 under need_deep_think does not equal "1" and does not turn
     * deep think on.
     */
    private val params: Map<String, Any> = generateParams

    /**
     * Null until start builds it. Upload, polish and generate then mutate it in place, and
     * StepPayloads read it through getSpaceItem.
     */
    private var spaceItem: SpaceItem? = null

    /**
     * One SSE client per emitter, used only by startPolish.
     */
    private val sseClient = AIStudioSseClient()

    fun getSpaceItem(): SpaceItem? = spaceItem
    fun setSpaceItem(task: SpaceItem?) {
        spaceItem = task
    }

    /**
     * Builds spaceItem before registering the task, because every step reads it. TextImageToVideo
     * uses the image-to-video builder and every other kind uses the text-to-image builder.
     */
    fun start(): SharedFlow<TaskResult>? {
        TaskLogger.logInfo(
            "CompositeTaskEmitter",
            taskId,
            "🚀 Start task with params: $params",
        )

        // 生成 SpaceItem
        TaskLogger.logInfo(
            "CompositeTaskEmitter", taskId, "🚀 Creating SpaceItem"
        )
        spaceItem = if (taskType == TaskKind.TextImageToVideo) {
            TaskRequestBuilder.buildImageToVideoTask(taskId, params)
        } else {
            TaskRequestBuilder.buildTextToImageTask(taskId, params)
        }

        // The lambda's receiver is the TaskEmitter, which is passed to emitterStart so every step
        // can publish updates for this taskId.
        AIStudioTaskManager.startTask(taskId) { emitterStart(this) }
        return AIStudioTaskManager.observeTaskState(taskId)
    }

    /**
     * Chooses the first step from params and then suspends until the chain finishes. Example:
     * material_id "" with file_url "a.jpg" goes to upload. material_id "m1" with need_deep_think
     * "1" and q "cat" skips polish and goes to generate. No material_id or file_url, autoPrompt
     * "1" and q "cat" goes to polish.
     */
    private suspend fun emitterStart(emitter: TaskEmitter) {
        // Shared by every step. Each terminal branch must complete it, normally or exceptionally,
        // or the awaits below never return.
        val completion = kotlinx.coroutines.CompletableDeferred<Unit>()

        // 判断是否需要上传
        TaskLogger.logInfo(
            "CompositeTaskEmitter",
            taskId,
            "🔍 Check material_id: ${params["material_id"]}",
        )

        // Upload runs only when material_id is missing or empty and file_url is non-empty. A
        // successful upload calls processGenerate directly, so polish never runs on that path.
        if (params["material_id"]?.toString().isNullOrEmpty()
            && !params["file_url"]?.toString().isNullOrEmpty()
        ) {
            TaskLogger.logInfo(
                "CompositeTaskEmitter", taskId, "📤 No material_id, trigger upload first"
            )
            processUpload(emitter, completion)
            // If a step calls completeExceptionally, this await rethrows that exception out of
            // emitterStart.
            completion.await()
            return
        } else {
            // 去 need_deep_think 和 polish 相关判断
            val needDeepThink = params["need_deep_think"] == "1"
            // Either polish == "autoPolish" or autoPrompt == "1" counts as a polish request.
            val autoPrompt = params["polish"] == "autoPolish" || params["autoPrompt"] == "1"

            if (needDeepThink || autoPrompt) {
                // A missing q becomes "", so polish is skipped when there is no query to rewrite.
                if ((params["q"] ?: "").toString().isNotEmpty()) {
                    // 有q,继续走判断material_id
                    if (!(params["material_id"]?.toString().isNullOrEmpty()) || !(params["file_url"]?.toString().isNullOrEmpty())) {
                        // 有图片，跳过 polish，直接走 generate
                        TaskLogger.logInfo(
                            "CompositeTaskEmitter", taskId, "⚡ Skip polish, go generate"
                        )
                    } else {
                        // 去触发polished
                        TaskLogger.logInfo(
                            "CompositeTaskEmitter", taskId, "🧽 Trigger polish flow"
                        )
                        // Polish
                        CoroutineScope(Dispatchers.Default + CoroutineName("Polish")).launch {
                            // Runs in a new CoroutineScope rather than as a child of this
                            // coroutine, so cancelling emitterStart does not cancel the polish
                            // launch.
                            startPolish(emitter, completion)
                        }
                        completion.await()
                        return
                    }
                } else {
                    TaskLogger.logInfo(
                        "CompositeTaskEmitter", taskId, "⚡ Skip polish, go generate"
                    )
                }
            } else {
                TaskLogger.logInfo(
                    "CompositeTaskEmitter", taskId, "⚡ Skip polish, go generate"
                )
            }
        }
        // Reached by every branch that neither uploads nor polishes.
        processGenerate(emitter, completion)

        // processGenerate only launches a coroutine and returns at once. This await keeps
        // emitterStart suspended until that coroutine completes the deferred.
        completion.await()


    }

    fun getTaskId(): String = taskId
    fun getTaskType(): TaskKind = taskType
    fun getParams(): Map<String, Any> = params

    /**
     * Uploads file_url, writes the returned material info into spaceItem, then continues to
     * generate. A blank URL, a missing uploader or a rejected result ends the task with an error
     * and completes the deferred normally.
     */
    private suspend fun processUpload(
        emitter: TaskEmitter, completion: kotlinx.coroutines.CompletableDeferred<Unit>
    ) {
        TaskLogger.logInfo(
            "CompositeTaskEmitter", taskId, "📤 Starting upload flow"
        )
        val fileUrl = params["file_url"]?.toString()
        if (fileUrl.isNullOrBlank()) {
            val msg = "❌ Upload failed: image file is null or blank"
            TaskLogger.logError("CompositeTaskEmitter", taskId, msg)

            emitter.emitError(
                TaskErrorInfo(errorMessage = "不符合平台规范，请修改后重试")
            )
            completion.complete(Unit)
            return
        }
        // A null lookup result means no uploader is available, and the task ends with an error.
        val uploader = ServiceLocator.getInstances(
            AirshipRequester::class.java, false
        )
        if (uploader == null) {
            val msg = "❌ Failed to get OSS uploader"
            TaskLogger.logError("CompositeTaskEmitter", taskId, msg)
            emitter.emitError(
                TaskErrorInfo(errorMessage = "不符合平台规范，请修改后重试")
            )
            completion.complete(Unit)
            return
        }
        try {
            // 进入上传步骤
            emitter.emitUpdate(
                StepPayload(taskId, taskType, getSpaceItem()), TaskStep(TaskStepType.Upload, TaskStepStatus.Start)
            )
            // The file_url string is passed as the source, and the cloud-drive flag is true only
            // when file_from equals "cloud_drive".
            val uploadResult = uploader.request(
                null, "ai_image", "image_refer", params["file_url"].toString(),
                params["file_from"] == "cloud_drive", "", null
            )
            TaskLogger.logInfo(
                "CompositeTaskEmitter", taskId, "✅ Upload result code: ${uploadResult?.code}"
            )
            TaskLogger.logInfo(
                "CompositeTaskEmitter",
                taskId,
                "✅ Upload result message: ${uploadResult?.msg}"
            )
            // A result counts as success if code is "0" or materialId is non-empty. For example,
            // code "5" with materialId "m1" is still treated as success.
            if (uploadResult != null && (uploadResult.code == "0" || !uploadResult.materialId.isNullOrEmpty())) {
                // 上传成功
                TaskRequestBuilder.applyMaterialInfo(uploadResult, getSpaceItem())

                // This reassigns the same value. Its only effect is to throw when spaceItem is
                // null, and the catch below turns that into an error emission.
                spaceItem = getSpaceItem() ?: throw IllegalArgumentException(
                    "Failed to update SpaceItem with upload result"
                )
                emitter.emitUpdate(
                    StepPayload(taskId, taskType, getSpaceItem()),
                    TaskStep(TaskStepType.Upload, TaskStepStatus.Success)
                )
                TaskLogger.logInfo(
                    "CompositeTaskEmitter", taskId, "✅ Upload succeeded"
                )
                TaskLogger.logInfo(
                    "CompositeTaskEmitter", taskId, """
                Upload Result Details:
                material_id = ${uploadResult.materialId}
                material_url = ${uploadResult.materialUrl}
                material_cdn_url = ${uploadResult.materialCdnUrl}
                file_name = ${uploadResult.fileName}
                file_type = ${uploadResult.fileType}
            """.trimIndent()
                )
                // Here generate takes over completing the deferred, so this path must not complete
                // it itself.
                processGenerate(emitter, completion)
                return
            } else {
                val msg = "🟥 Upload failed with code ${uploadResult?.code}: ${uploadResult?.msg}"
                TaskLogger.logError("CompositeTaskEmitter", taskId, msg)
                emitter.emitError(
                    TaskErrorInfo(
                        uploadResult?.code,
                        "不符合平台规范，请修改后重试"
                    )
                )
                completion.complete(Unit)
                return
            }
        } catch (e: Exception) {
            // Marks the item with convertType "3", the same value generate sets on failure.
            spaceItem?.content?.convertType = "3"
            TaskLogger.logError(
                "CompositeTaskEmitter", taskId, "🟥 Upload error: ${e.message}", e
            )
            emitter.emitError(
                TaskErrorInfo(errorMessage = "不符合平台规范，请修改后重试")
            )
            // Completing exceptionally makes emitterStart's await rethrow e.
            completion.completeExceptionally(e)
        }
    }

    /**
     * Not suspending, so SSE callbacks can call it. Each call launches a separate IO coroutine
     * that sends the generate request and completes the shared deferred. The start of the attempt
     * sets convertType "2", and any failure sets "3".
     */
    private fun processGenerate(
        emitter: TaskEmitter, completion: kotlinx.coroutines.CompletableDeferred<Unit>
    ) {
        CoroutineScope(Dispatchers.IO + CoroutineName("Generate")).launch {
            try {
                spaceItem?.content?.convertType = "2"
                TaskLogger.logInfo(
                    "CompositeTaskEmitter", taskId, "🧬 Start generate with params: $params"
                )
                emitter.emitUpdate(
                    StepPayload(taskId, taskType, getSpaceItem()),
                    TaskStep(TaskStepType.Generate, TaskStepStatus.Start)
                )

                // For TextToImage, templateId in the SpaceItem's params is overwritten with "4"
                // before those params are serialized below.
                if (taskType == TaskKind.TextToImage) {
                    val extraParams = getSpaceItem()?.content?.extra?.params
                    extraParams?.templateId = "4"
                }

                // A query stored on the SpaceItem wins, then params q, then "".
                val query = getSpaceItem()?.content?.extra?.query ?: (params["q"]?.toString() ?: "")
                // 将 params 序列化为 JSON 后转成 Map 作为请求参数
                val paramsJson = defaultJson().encodeToJsonElement(
                    TextToImgParams.serializer().nullable,
                    getSpaceItem()?.content?.extra?.params
                )
                // When the SpaceItem has no params, the nullable serializer yields JsonNull. The
                // safe cast then gives a null paramsMap instead of throwing.
                val paramsMap = (paramsJson as? JsonObject)?.let { it.toMap() }
                val bid = AppIdResolver().toAppKey(BusinessType.Quark)
                val traceId = ASTraceIdGenerator.getId()

                // clearQuery is true only for TextToImage tasks.
                val response = AIStudioDataAPI.requestTaskGenerate(
                    taskId,
                    query,
                    getSpaceItem()?.content?.extra?.params?.modelType,
                    taskType.toApiValue(),
                    params["act_code"]?.toString(),
                    bid,
                    traceId,
                    paramsMap,
                    clearQuery = taskType == TaskKind.TextToImage
                )

                TaskLogger.logInfo(
                    "CompositeTaskEmitter",
                    taskId,
                    "🎯 Generate request completed with code: ${response.code}",
                )
                // applyGenerateResponse mutates the item in place, so the reassignment on the next
                // line leaves spaceItem unchanged.
                TaskRequestBuilder.applyGenerateResponse(response, getSpaceItem())
                spaceItem = getSpaceItem()
                spaceItem?.let {
                    WelleVexTaskTracer.trackReqSpaceItem(
                        it, WelleVexTaskTracer.Timing.Generate, response.code, response.msg
                    )
                }
                // Only code 0 is success. Any other code, such as 1001, takes the error branch and
                // marks convertType "3".
                if (response.code == 0) {
                    TaskLogger.logInfo(
                        "CompositeTaskEmitter",
                        taskId,
                        "🎉 Generation success for task: $taskId, recordId:${spaceItem?.content?.recordId}"
                    )
                    // With async generation off, success is emitted immediately.
                    if (!AsyncGenConfig.asyncGenTaskEnabled) {
                        emitter.emitSuccess(
                            StepPayload(response.data?.recordId, taskType, getSpaceItem()),
                            TaskStep(TaskStepType.Generate, TaskStepStatus.Success)
                        )
                        // The let block returns TextImageToVideo, so the Looper update after
                        // success is emitted only for video tasks.
                        if (taskType == TaskKind.TextToImage.let { TaskKind.TextImageToVideo }) {
                            emitter.emitUpdate(
                                StepPayload(response.data?.recordId, taskType, getSpaceItem()),
                                TaskStep(TaskStepType.Looper, TaskStepStatus.Update)
                            )
                        }
                    } else {
                        // With async generation on, only video tasks emit success here, but every
                        // task kind gets a Looper update carrying the response recordId.
                        if (taskType == TaskKind.TextImageToVideo) {
                            emitter.emitSuccess(
                                StepPayload(response.data?.recordId, taskType, getSpaceItem()),
                                TaskStep(TaskStepType.Generate, TaskStepStatus.Success)
                            )
                        }
                        emitter.emitUpdate(
                            StepPayload(response.data?.recordId, taskType, getSpaceItem()),
                            TaskStep(TaskStepType.Looper, TaskStepStatus.Update)
                        )
                    }

                    completion.complete(Unit)

                } else {
                    getSpaceItem()?.content?.convertType = "3"
                    val msg = "🟥 Generate failed: ${response.msg}"
                    TaskLogger.logError(
                        "CompositeTaskEmitter", taskId, msg
                    )
                    // Async mode shows the server's msg as is. Otherwise the text comes from CMS
                    // tips keyed by the response code.
                    val errorMsg = if (AsyncGenConfig.asyncGenTaskEnabled) {
                        response.msg
                    } else {
                        ASPicResultCmsData.getGenerateErrorTips(
                            true, response.code.toString(), ""
                        )
                    }
                    emitter.emitError(
                        TaskErrorInfo(
                            response.code.toString(), errorMsg
                        )
                    )
                    completion.complete(Unit)
                }
            } catch (e: Exception) {
                // Exceptions are tracked with code -2, unlike real response codes.
                getSpaceItem()?.content?.convertType = "3"
                val msg = "🟥 Generate error: ${e.message}"
                TaskLogger.logError("CompositeTaskEmitter", taskId, msg, e)
                getSpaceItem()?.let {
                    WelleVexTaskTracer.trackReqSpaceItem(
                        it, WelleVexTaskTracer.Timing.Generate, -2, e.message
                    )
                }
                emitter.emitError(
                    TaskErrorInfo(
                        errorMessage = ASPicResultCmsData.getGenerateErrorTips(false, "", "")
                    )
                )
                // This propagates e to emitterStart's await after the user-facing error has been
                // emitted.
                completion.completeExceptionally(e)
            }
        }
    }

    /**
     * Streams a rewrite of q through the SSE client. Scene "txt_polish" is used for TextToImage
     * and "txt_polish_video" for every other kind. Status 1, an unsettled close and most errors
     * lead to generate. Status 3, or a 502/503 error, ends the task.
     */
    private suspend fun startPolish(
        emitter: TaskEmitter, completion: kotlinx.coroutines.CompletableDeferred<Unit>
    ) {
        TaskLogger.logInfo(
            "CompositeTaskEmitter", taskId, "🧽 Start polish flow"
        )
        val needDeepThink = params["need_deep_think"] == "1"
        val autoPolish = params["polish"] == "autoPolish"
        val polishScene = if (taskType == TaskKind.TextToImage) "txt_polish"
        else "txt_polish_video"

        if (polishScene.isNotEmpty()) {
            val polishFeature = params["features"]?.toString()
            val query = params["q"]?.toString() ?: ""
            TaskLogger.logInfo(
                "CompositeTaskEmitter",
                taskId,
                "🧽 Start polish with scene: $polishScene, query: $query, style: $polishFeature",
            )
            sseClient.requestPolish(
                scene = polishScene, query = query, style = polishFeature,
                object : AIStudioSseClient.SseCallback {
                    // Set by any terminal event or error, so that onClose does not start a second
                    // generate after one has already been triggered or the task has ended.
                    private var polishSettled = false

                    // A close with nothing settled emits a Polish Error update and then generates.
                    override fun onClose() {
                        TaskLogger.logInfo(
                            "CompositeTaskEmitter", taskId, "🔚 Polish end"
                        )
                        // A stream that closes with no final status or error falls back to
                        // generation with the unpolished query.
                        if (!polishSettled) {
                            polishSettled = true
                            emitter.emitUpdate(
                                StepPayload(taskId, taskType, null),
                                TaskStep(TaskStepType.Polish, TaskStepStatus.Error)
                            )
                            processGenerate(emitter, completion)
                        }
                    }

                    override fun onEvent(data: MellaZoDeepThinkResponse) {
                        // Any status other than 0 counts as terminal, including a null data or
                        // status.
                        if (data.data?.status != 0) polishSettled = true
                        // Status 0 is progress only. Status 1 applies the result and generates.
                        // Status 3 fails the task. Any other value falls back to generate.
                        when (data.data?.status) {
                            0 -> {
                                //process
                                TaskLogger.logInfo(
                                    "CompositeTaskEmitter",
                                    taskId,
                                    "🌀 Polish in progress: $taskId"
                                )
                                emitter.emitUpdate(
                                    StepPayload(taskId, taskType, data),
                                    TaskStep(TaskStepType.Polish, TaskStepStatus.Update)
                                )
                            }

                            1 -> {
                                val hash = data.data?.deepThinkingId
                                TaskLogger.logInfo(
                                    "CompositeTaskEmitter",
                                    taskId,
                                    "✨ Polish completed",
                                )
                                val item = getSpaceItem()
                                // applyDeepThinkResponse mutates the item, and setSpaceItem stores
                                // the same reference back.
                                TaskRequestBuilder.applyDeepThinkResponse(data, item)
                                setSpaceItem(item)
                                emitter.emitUpdate(
                                    StepPayload(taskId, taskType, item),
                                    TaskStep(TaskStepType.Polish, TaskStepStatus.Success)
                                )
                                processGenerate(emitter, completion)
                            }

                            // This is the only polish status that ends the whole task instead of
                            // falling back to generate.
                            3 -> {
                                // 抛错
                                TaskLogger.logError(
                                    "CompositeTaskEmitter",
                                    taskId,
                                    "🧱 Polish STATUS_SAFE_FAIL failed: ${data.msg}"
                                )
                                // The Polish Error payload carries CMS tips built from the
                                // response code and msg, not a SpaceItem.
                                emitter.emitUpdate(
                                    StepPayload(
                                        taskId, taskType, ASPicResultCmsData.getErrorTips(
                                            true, data.code.toString(), data.msg.toString()
                                        )
                                    ),
                                    TaskStep(TaskStepType.Polish, TaskStepStatus.Error)
                                )
                                emitter.emitError(
                                    TaskErrorInfo(
                                        errorMessage = "不符合平台规范，请修改后重试"
                                    )
                                )
                                completion.complete(Unit)
                            }

                            else -> {
                                //error
                                TaskLogger.logError("CompositeTaskEmitter", taskId, "R1 Failed")
                                emitter.emitUpdate(
                                    StepPayload(taskId, taskType, null),
                                    TaskStep(TaskStepType.Polish, TaskStepStatus.Error)
                                )
                                processGenerate(emitter, completion)
                            }
                        }
                    }

                    override fun onOpen(reqUrl: String) {
                        TaskLogger.logInfo(
                            "CompositeTaskEmitter",
                            taskId,
                            "🔗 Connected to SSE: $reqUrl"
                        )
                        // The Polish Start update is sent once the SSE connection opens, before
                        // any event arrives.
                        emitter.emitUpdate(
                            StepPayload(taskId, taskType, getSpaceItem()),
                            TaskStep(TaskStepType.Polish, TaskStepStatus.Start)
                        )
                    }

                    // Every error settles the stream. Codes "502" and "503" end the task, and any
                    // other code, such as "500", still generates with the unpolished query.
                    override fun onError(error: TaskErrorInfo) {
                        polishSettled = true
                        TaskLogger.logError(
                            "CompositeTaskEmitter",
                            taskId,
                            "🟥 Polish error: $error"
                        )
                        // This Polish Error update is emitted before the branch, so a 502/503
                        // error produces two error updates and any other code also produces two.
                        emitter.emitUpdate(
                            StepPayload(
                                taskId,
                                taskType,
                                ASPicResultCmsData.getErrorTips(false)
                            ),
                            TaskStep(TaskStepType.Polish, TaskStepStatus.Error)
                        )
                        if (error.errorCode == "503" || error.errorCode == "502") {
                            emitter.emitUpdate(
                                StepPayload(
                                    taskId,
                                    taskType,
                                    ASPicResultCmsData.getErrorTips(true)
                                ),
                                TaskStep(TaskStepType.Polish, TaskStepStatus.Error)
                            )
                            emitter.emitError(
                                TaskErrorInfo(
                                    errorMessage = "不符合平台规范，请修改后重试"
                                )
                            )
                            completion.complete(Unit)
                        } else {
                            emitter.emitUpdate(
                                StepPayload(taskId, taskType, null),
                                TaskStep(TaskStepType.Polish, TaskStepStatus.Error)
                            )
                            processGenerate(emitter, completion)
                        }
                    }
                })
        } else {
            TaskLogger.logInfo(
                "CompositeTaskEmitter", taskId, "🚫 No valid polish scene, skipping"
            )
            processGenerate(emitter, completion)
        }
    }
}
