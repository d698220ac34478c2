/*
 * Runs a video generation pipeline and reports its progress through a StateFlow of
 * GenerationState. startGeneration sets the overall state to Processing and then launches either
 * the history process or the create-new process. Those processes call the suspend task methods,
 * such as record, PAG, PAG lib, upload, generation and resource download. Each task method keeps
 * its own state in a per-type map and returns a cached Success without doing the work again. A
 * GenerateTracker receives a start or result report on every state change, tagged with a stage
 * number.
 */
package com.bririlin.kmp_ai_studio.video.generator

import app.wellevex.request.WelleVexRequester
import dispatchers.AppDispatchers
import network.RequestIdGenerator
import app.servicelocator.ServiceLocator
import com.bririlin.kmp_ai_studio.bean.AiHistoryData
import com.bririlin.kmp_ai_studio.bean.Function
import com.bririlin.kmp_ai_studio.task.AsyncGenConfig
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplateGenParam
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.jvm.internal.Ref
import kotlin.coroutines.resume

class AIVideoGenerator(fpFrom: String) {

    /**
     * The overall pipeline state, kept apart from the per-task map. startGeneration reads it to
     * refuse a second start while one is Processing.
     */
    private val stateFlow = MutableStateFlow<GenerationState>(GenerationState.Idle)
    val state: StateFlow<GenerationState> = stateFlow


    /**
     * The initializer does not go through the custom setter, so construction does not touch
     * tracer, which is declared further down.
     */
    var template: AiVideoTemplate? = null
        /**
         * Every assignment also updates the tracer. For example, a template with two dstVideos
         * sets cached to true, while a null template sets it to false.
         */
        private set(value) {
            field = value
            tracer.scene = value?.templateId ?: ""
            tracer.cached = (value?.dstVideos?.size ?: 0) > 0
        }
    var historyData: AiHistoryData? = null
        private set

    var sourceId: String? = null
        private set
    var isHistoryMode: Boolean = false
    var uploadImageInfos: List<UploadImageInfo> = listOf()//上传的图片
    var recordRequestId: String? = null //获取record的id
    var actCode: String? = null //活动code，随生产请求发送
    /**
     * Stays empty until startGeneration stores a value. requestGeneration generates a fresh id
     * while this is still empty.
     */
    private var genRequestId = ""
    /**
     * Generated once for each instance. It is sent as batchId and stored in the tracer, so every
     * retry of this generator shares it.
     */
    private var taskId = RequestIdGenerator.generate()

    private var requester: WelleVexRequester = WelleVexRequester()
    internal val requestApi: WelleVexRequester get() = requester
    /**
     * The !! throws during construction if the ServiceLocator returns null for ResourceLoader2.
     */
    private var resourceLoader: ResourceLoader2 = ServiceLocator.get(ResourceLoader2::class.java, false)!!
    internal val downloader: ResourceLoader2 get() = resourceLoader
    internal val imageUploader: ResourceLoader2 get() = resourceLoader
    internal val images: List<UploadImageInfo> get() = uploadImageInfos

    /**
     * Holds the latest state of each task. Because init fills every TaskType, a lookup only
     * returns null for a type missing from the map.
     */
    private val taskStates = mutableMapOf<TaskType, GenerationState>()

    /**
     * This has to be declared before init, because updateTask reads tracer. It also has to come
     * after taskId, which it copies.
     */
    private val tracer =
        GenerateTracker().apply {
            pageNo = fpFrom
            taskId = this@AIVideoGenerator.taskId
        }
    internal val reporter: GenerateTracker get() = tracer


    // 状态定义
    sealed class GenerationState {
        data object Idle : GenerationState()
        data class Processing(
            val progress: Int = 0 // 进度百分比 0-100
        ) : GenerationState()

        data class Success(
            val response: Any? = null,
            val data: Any? = null,
            val recordId: String? = null, // 获取record的Id
            val function: Function? = null,
            val estimatedCompletionTime: Long? = null,//预估生产时间
            val isAsync: Boolean = false // 是否异步生图
        ) : GenerationState()

        data class Failure(
            val errorCode: Int = -1,
            val errorMsg: String? = "unknow",
            val response: Any? = null,
            val data: Any? = null
        ) : GenerationState()
    }

    // 任务类型定义
    enum class TaskType {


        RequestRecord,//获取record

        DownloadPAG,//下载PAG

        DownloadPAGLib,

        DownloadGeneratedResources,

        UploadImages,//上传图片

        RequestGeneration,//发起生产

        ;

        /**
         * Maps each task to the stage number sent to the tracer. Overall state changes use stage 0
         * instead, so a failed UploadImages reports stage 2 with false.
         */
        fun toTraceStage(): Int {
            return when (this) {
                DownloadPAG -> 1
                UploadImages -> 2
                RequestGeneration -> 3
                DownloadGeneratedResources -> 4
                DownloadPAGLib -> 5
                RequestRecord -> 8
            }
        }
    }


    /**
     * Seeding the map with Idle runs through updateTask, but Idle matches no reporting branch, so
     * nothing reaches the tracer here.
     */
    init {
        // 初始化所有任务状态为Idle
        TaskType.entries.forEach { taskType ->
            updateTask(taskType, GenerationState.Idle)
        }
    }

    // 启动生成流程
    private fun startProcess() {
        // Processing is set before the launch, so a startGeneration call that arrives while the
        // work is still running returns at its first check.
        setState(GenerationState.Processing())

        if (isHistoryMode) {
            // Each launch creates a new CoroutineScope that is not tied to the caller, so
            // cancelling the caller does not stop the process.
            CoroutineScope(AppDispatchers.DEFAULT_VALUE).launch {
                runHistoryProcess(this@AIVideoGenerator)
            }
        } else {
            CoroutineScope(AppDispatchers.DEFAULT_VALUE).launch {
                runCreateNewProcess(this@AIVideoGenerator)
            }
        }
    }

    // 更新任务状态
    internal fun applyTemplate(template: AiVideoTemplate?) {
        this.template = template
    }

    internal fun applyRecord(record: AiHistoryData) {
        historyData = record
    }

    internal fun updateState(taskType: TaskType, state: GenerationState) = updateTask(taskType, state)
    internal fun publishState(taskType: TaskType, state: GenerationState) = updateTask(taskType, state)

    /**
     * Reports first and then stores the state. Processing sends a start report, while Success and
     * Failure send a result for the task's stage. The same state is returned, so callers can
     * resume with it.
     */
    private fun updateTask(taskType: TaskType, state: GenerationState): GenerationState {
        when (state) {
            is GenerationState.Processing -> tracer.reportGeneratingStart(taskType.toTraceStage())
            is GenerationState.Success -> tracer.reportGenerating(taskType.toTraceStage(), true)
            is GenerationState.Failure -> tracer.reportGenerating(taskType.toTraceStage(), false)
            else -> {}
        }
        taskStates[taskType] = state

        return state
    }


    /**
     * Publishes to collectors of state and reports the change to the tracer under stage 0.
     */
    internal fun setState(state: GenerationState) {
        stateFlow.value = state
        when (state) {
            is GenerationState.Processing -> tracer.reportGeneratingStart(0)
            is GenerationState.Success -> tracer.reportGenerating(0, true)
            is GenerationState.Failure -> tracer.reportGenerating(0, false)
            else -> {}
        }
    }

    /* 3. 下载动态资源 */
    internal suspend fun downloadGeneratedResources(): GenerationState =
        suspendCancellableCoroutine { cont ->
            val oldState = getTaskState(TaskType.DownloadGeneratedResources)
            // A task that already succeeded is not repeated, so a retry after a Failure only
            // redoes the tasks that did not succeed.
            if (oldState is GenerationState.Success) {
                cont.resume(oldState)
                return@suspendCancellableCoroutine
            }
            updateTask(TaskType.DownloadGeneratedResources, GenerationState.Processing())

            // The continuation is handed to resourceDownloadCoroutine, so this call suspends until
            // that code resumes it.
            CoroutineScope(AppDispatchers.DEFAULT_VALUE).launch {
                resourceDownloadCoroutine(this@AIVideoGenerator, cont)
            }
        }

    // 4. 下载PAG
    internal suspend fun downloadPagLib(): GenerationState =
        suspendCancellableCoroutine { continuation ->
            var newState: GenerationState
            val oldState = getTaskState(TaskType.DownloadPAGLib)
            if (oldState is GenerationState.Success) {
                continuation.resume(oldState)
                return@suspendCancellableCoroutine
            }
            updateTask(TaskType.DownloadPAGLib, GenerationState.Processing())
            // With no pagMaterial there is nothing to fetch, so the task is marked Failure and the
            // default error values are returned at once.
            if (template?.pagMaterial == null) {
                newState = GenerationState.Failure()
                updateTask(TaskType.DownloadPAGLib, newState)
                continuation.resume(newState)
                return@suspendCancellableCoroutine
            }
            resourceLoader.downloadPagLib(
                template!!.pagMaterial!!,
                PagLibCallback(continuation, this@AIVideoGenerator)
            )
        }

    internal suspend fun downloadPag(): GenerationState = suspendCancellableCoroutine { continuation ->
        val oldState = getTaskState(TaskType.DownloadPAG)
        if (oldState is GenerationState.Success) {
            continuation.resume(oldState)
            return@suspendCancellableCoroutine
        }

        // The URL is recorded before the null check, so a failure is traced with whatever URL was
        // present, even null.
        tracer.downloadUrl = template?.pagMaterial?.downloadUrl
        updateTask(TaskType.DownloadPAG, GenerationState.Processing())
        if (template?.pagMaterial?.downloadUrl == null) {
            val newState = GenerationState.Failure()
            updateTask(TaskType.DownloadPAG, newState)
            continuation.resume(newState)
            return@suspendCancellableCoroutine
        }
        resourceLoader.downloadPag(
            template!!.pagMaterial!!,
            PagDownloadCallback(continuation, this@AIVideoGenerator)
        )
    }

    // 2. 请求生图
    internal suspend fun requestGeneration(): GenerationState =
        suspendCancellableCoroutine { continuation ->
            val oldState = getTaskState(TaskType.RequestGeneration)
            if (oldState is GenerationState.Success) {
                continuation.resume(oldState)
                return@suspendCancellableCoroutine
            }
            updateTask(TaskType.RequestGeneration, GenerationState.Processing())
            // Bypass means the template already has at least one destination video. For example,
            // size 1 selects the special-effects scene, while null or 0 selects the PAG scene.
            val isBypass: Boolean = (template?.dstVideos?.size ?: 0) > 0
            val scene =
                if (isBypass) "txt_image_to_special_effects" else "pag_video_image"

            val param = AiVideoTemplateGenParam(
                batchId = taskId,
                scene = scene,
                sourceId = sourceId,
                actCode = actCode,
                template = template,
                useAsync = AsyncGenConfig.asyncGenTaskEnabled,
            )

            // Reuses the id given to startGeneration; otherwise a new id is generated. The id is
            // passed in a mutable holder to GenerationRequestBlock.
            var requestIdNew = genRequestId
            if (requestIdNew.isNullOrEmpty()) {
                requestIdNew = RequestIdGenerator.generate()
            }
            tracer.requestId = requestIdNew
            CoroutineScope(AppDispatchers.DEFAULT_VALUE).launch {
                GenerationRequestBlock(
                    this@AIVideoGenerator,
                    continuation,
                    param,
                    isBypass,
                    Ref.ObjectRef<String>().apply { element = requestIdNew },
                ).run(this)
            }
        }

    /**
     * 请求获取record
     */
    internal suspend fun requestRecord(): GenerationState = suspendCancellableCoroutine { continuation ->
        if (template != null) {
            // When a template is already set, no record is needed. In that case this returns
            // Success without updating the RequestRecord entry or the tracer.
            continuation.resume(GenerationState.Success())
            return@suspendCancellableCoroutine
        }
        var newState: GenerationState

        val oldState = getTaskState(TaskType.RequestRecord)
        if (oldState is GenerationState.Success) {
            continuation.resume(oldState)
            return@suspendCancellableCoroutine
        }

        updateTask(TaskType.RequestRecord, GenerationState.Processing())
        // The record cannot be fetched without its id, so the task fails with the default Failure
        // values.
        if (recordRequestId == null) {
            newState = GenerationState.Failure()
            updateTask(TaskType.RequestRecord, newState)
            continuation.resume(newState)
            return@suspendCancellableCoroutine
        }
        // A new request id is generated on every attempt, unlike requestGeneration, which reuses
        // genRequestId.
        val requestId = RequestIdGenerator.generate()

        CoroutineScope(AppDispatchers.DEFAULT_VALUE).launch {
            RecordRequestBlock(continuation, this@AIVideoGenerator, requestId).run(this)
        }
    }

    /* 6. 上传图片 */
    internal suspend fun uploadImages(): GenerationState = suspendCancellableCoroutine { continuation ->
        val oldState = getTaskState(TaskType.UploadImages)
        // The images come from uploadImageInfos, which the launched uploadImages receives through
        // this generator.
        if (oldState is GenerationState.Success) {
            continuation.resume(oldState)
            return@suspendCancellableCoroutine
        }
        updateTask(TaskType.UploadImages, GenerationState.Processing())
        CoroutineScope(AppDispatchers.DEFAULT_VALUE).launch {
            uploadImages(this@AIVideoGenerator, continuation)
        }
    }

    /** The images to upload for a new creation. */
    fun setInputImages(images: List<UploadImageInfo>) {
        uploadImageInfos = images
    }

    /**
     * Preview mode replays an existing result (the history process, as the template player and
     * exporter run it); off starts a new creation.
     */
    fun setPreviewMode(previewMode: Boolean) {
        isHistoryMode = previewMode
    }

    /** Starts the generation with the task id as its request id. */
    fun generate(taskId: String) = startGeneration(taskId)

    /**
     * Returns the raw map entry, so Idle, Processing or the last result can all come back.
     */
    fun getTaskState(taskType: TaskType): GenerationState? {
        return taskStates[taskType]  // 返回null如果不存在
    }


    /**
     * 开始请求
     */
    fun startGeneration(
        genRequestId: String
    ) {
        // Ignores the call while a run is in progress. Idle starts the first run, while Success or
        // Failure starts another run.
        if (stateFlow.value is GenerationState.Processing) return
        this.genRequestId = genRequestId
        this.tracer.requestId = genRequestId
        tracer.retry = false
        when (stateFlow.value) {
            is GenerationState.Idle -> startProcess()
            is GenerationState.Processing -> return
            is GenerationState.Success, is GenerationState.Failure -> {
                // Marks the run as a retry in the tracer, because a previous run has already ended
                // in Success or Failure.
                tracer.retry = true
                startProcess()
            }
        }
    }

}
