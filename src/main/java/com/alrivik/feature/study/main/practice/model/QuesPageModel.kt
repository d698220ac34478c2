/*
 * Holds one captured page's processing options and runs at most one image-processing request at a
 * time through a chained task. Callers change expect with setRemoveHandwrite or applyContext, then
 * call commitChange or retry. doNextRequest skips the work while a request runs or when
 * pageSession already matches expect; otherwise it builds the node chain and submits it to the
 * task manager under requestCallback. onRequestFinished, given the outcome, writes the result into
 * pageSession and notifies listeners. clear releases listeners, tasks and cached images derived
 * from the page.
 */
package com.alrivik.feature.study.main.practice.model

import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import app.camera.request.FilterUploadNode2
import resultcache.ImageCache
import app.paper.result.ActionExecutor
import app.paper.result.ActionExecutor.ActionKey2
import app.paper.result.ActionResult
import app.paper.result.ActionResult.ActionType
import app.practice.ListItemState
import app.remover.RemoverCacheKey
import app.remover.RemoverResultRepository
import app.calnezo.PassThroughNode
import app.support.MainThreadExecutor
import app.walle.IndexedParamHolder
import camera.question.PageSource
import camera.question.QuestionRect
import com.alrivik.feature.study.edit.task.PaperNodeTask
import com.alrivik.feature.study.edit.task.PaperTaskManager
import com.alrivik.feature.study.edit.task.process.ChainBuilderView
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder
import com.alrivik.feature.study.main.practice.model.request.PageRequestContext
import com.alrivik.feature.study.main.practice.model.request.QuestionRequestInfo
import com.alrivik.feature.study.main.practice.model.request.RequestFlowFactory
import com.alrivik.feature.study.main.practice.model.request.RequestHandler
import com.alrivik.feature.study.main.practice.model.request.RequestParam
import com.alrivik.feature.study.main.practice.model.request.RequestState
import com.alrivik.feature.study.main.practice.model.request.RequestState2
import com.ucweb.common.util.thread.ThreadManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class QuesPageModel(
    val source: PageSource,
    private val taskManager: PaperTaskManager<IndexedParamHolder?>,
    val imageRepo: RemoverResultRepository
) {

    /**
     * Set by retry after a failure so the next doNextRequest runs even though expect already
     * equals the session's.
     */
    private var forceNext = false

    /**
     * Passed unchanged as defaultRect in every RequestParam.
     */
    private val cropRect = RectF(0.05f, 0.4f, 0.95f, 0.6f)
    /**
     * Only the first submitted task is tagged init; every later one is tagged update.
     */
    private var firstRequest = true

    /**
     * 图片期望
     */
    var expect = PageExpect("enhance", removeHandwrite = false, autoCrop = true)
        /**
         * The setters replace expect with a copy before mutating it, so the object already stored
         * in pageSession.expect stays unchanged and the equality check in doNextRequest sees the
         * difference.
         */
        private set

    val pageSession = PageSession()

    /** The page's index, as its session holds it. */
    val index: Int
        get() = pageSession.index
    /**
     * Unique per instance; it is the base of both cache keys and the id passed to
     * clearSourceImages.
     */
    val pageId = "page_${PaperNodeTask.generateTaskId()}"

    /**
     * PROCESSING from submission until onRequestFinished resets it to IDEA; doNextRequest refuses
     * to start while it is PROCESSING.
     */
    var requestState = RequestState.IDEA
        private set

    private val listeners = CompositeListener()
    /**
     * Created on first use, so a model that never requests creates no MainScope.
     */
    private val scope = lazy { MainScope() }
    private val sourceCache: ActionExecutor = ImageCache()
    val originalKey = RemoverCacheKey.RemoverCacheKeyBuilder(pageId).apply {
        withFlag(source.cacheId)
    }.build()
    /**
     * Differs from originalKey only by the extra compress flag.
     */
    val compressedKey = RemoverCacheKey.RemoverCacheKeyBuilder(pageId).apply {
        withFlag(source.cacheId)
        withFlag("compress")
    }.build()

    private val requestCallback = QuestionRequestInfo(this)

    val captureRotation: Int
        get() = source.rotation

    /**
     * Registers the original image under originalKey at construction, before any request runs.
     */
    init {
        imageRepo.createResult(originalKey, source.cacheId, null)
    }

    val originalImageInfo: RemoverResultRepository.RemoverResult?
        get() = imageRepo.findResult(originalKey)

    /**
     * Looks up by pageSession.imageKey, which stays null until a request passes with output.
     */
    val currentImageInfo: RemoverResultRepository.RemoverResult?
        get() = imageRepo.findResult(pageSession.imageKey)

    fun getCropRect(): QuestionRect? {
        return pageSession.cropRect
    }

    fun addListener(listener: ModelCallback) {
        listeners.addListener(listener)
    }

    fun removeListener(listener: ModelCallback) {
        listeners.removeListener(listener)
    }

    /**
     * Runs on the main scope and submits nothing when a request is running or no option changed
     * since the last submission.
     */
    fun commitChange() {
        scope.value.launch {
            resumeNextRequest()
        }
    }


    private suspend fun resumeNextRequest() {
        doNextRequest()
    }

    /**
     * 拷贝；
     */
    fun cloneWithExpect(
        source: PageSource,
        taskManager: PaperTaskManager<IndexedParamHolder?>, imageRepo: RemoverResultRepository
    ): QuesPageModel {

        // Only expect is carried over; the new model gets its own pageId, keys, session and
        // request state.
        val model = QuesPageModel(source, taskManager, imageRepo)
        model.expect = this.expect.copy()
        return model
    }

    fun setRemoveHandwrite(enable: Boolean) {
        expect = expect.copy()
        expect.removeHandwrite = enable
    }

    fun clear() {
        // Listeners receive one last onSuccess before they are dropped.
        listeners.onSuccess()
        listeners.clearListeners()
        // 清楚任务；
        taskManager.releaseTasksFor(requestCallback)
        // 释放原始图片，缓存不要；
        val origin = originalImageInfo
        // Removes this page's source entries from the repository and returns them for cache
        // cleanup.
        val list: List<RemoverResultRepository.RemoverResult> =
            imageRepo.clearSourceImages(pageId)

        val urls = HashSet<String>()
        val keys = HashSet<ActionKey2>()
        list.forEach {
            // Entries sharing the original's resultImage are skipped, so the original image's
            // cache is kept; every other entry adds its URL and one key per action type.
            if (!TextUtils.equals(origin!!.resultImage, it.resultImage)) {
                it.resultImage?.let { url -> urls.add(url) }
                ActionType.getAll().forEach { type ->
                    keys.add(ActionKey2(it.key.digest, type))
                }
            }
        }
        (sourceCache as ImageCache).removeAll(keys)
        // 异步删除缓存；
        ThreadManager.execute(CacheClearTask(urls))
    }

    fun retry() {
        scope.value.launch {
            // Only a failed page forces a rerun; otherwise retry behaves like commitChange.
            if (pageSession.state == PageState.FAIL) {
                forceNext = true
            }
            doNextRequest()
        }
    }

    /**
     * The item's visible flag drives handwriting removal and its enabled flag drives auto-crop.
     */
    fun applyContext(context: ListItemState) {
        expect = expect.copy()
        expect.removeHandwrite = context.visible
        expect.autoCrop = context.enabled
    }

    /**
     * 设置CropRect
     */
    fun setCropRect(rect: Rect) {
        // Edits the current rect (user-set or original), keeping its other fields; if neither
        // exists, builds one from the session's index and total. Either way it is stored as the
        // user rect, so originalRect no longer shows through.
        pageSession.cropRect?.let {
            pageSession.cropRect = it.copy(rect = rect)
        } ?: QuestionRect(rect, pageSession.index, pageSession.total).apply {
            pageSession.cropRect = this
        }
    }

    // --------------------------------- private function ----------------------------------------

    private suspend fun doNextRequest(): Boolean {
        // 正在请求，不能再请求；
        if (requestState == RequestState.PROCESSING) {
            // False means nothing was submitted; true is returned only after the suspended block
            // is resumed.
            return false
        }

        // 参数一样，不需要刷新图片；
        if (!forceNext && pageSession.expect == expect) {
            // Example: after a request with removeHandwrite false, commitChange without changes
            // returns here; setRemoveHandwrite(true) makes the two copies differ and the request
            // proceeds.
            return false
        }
        forceNext = false

        val requestParam = RequestParam(
            expect = expect,
            source = source,
            defaultRect = cropRect,
        )
        // request state
        suspendCoroutine { continuation: Continuation<Boolean> ->
            requestState = RequestState.PROCESSING
            // Recorded before the outcome is known, so after a failure only retry, through
            // forceNext, can resubmit the same options.
            pageSession.expect = requestParam.expect
            pageSession.state = PageState.IDEA
            // Listeners are notified through onFailure as the page enters processing;
            // onRequestFinished notifies them the same way at the end.
            listeners.onFailure()

            val requestContext = PageRequestContext(this, requestParam)

            val requestHandler = RequestHandler()
            // Node order matters: the request is set before the upload, the response is parsed
            // after it, and the end node caches the output.
            // The nodes are typed loosely (Any?); the chain runs them with the page request context as
            // its global value.
            @Suppress("UNCHECKED_CAST")
            val owner = ProcessChainBuilder
                .fromNode(PassThroughNode<Any?, PageRequestContext>())
                .thenChainFactory(RequestFlowFactory(requestHandler))
                .then(RequestHandler.SetRequestNode() as IProcessNode<Any?, Any?, PageRequestContext>)
                .then(FilterUploadNode2<PageRequestContext>() as IProcessNode<Any?, Any?, PageRequestContext>)
                .then(RequestHandler.ParseResponse() as IProcessNode<Any?, RequestState2?, PageRequestContext>)
                .then(RequestHandler.EndNode().setEnableCacheOutput(true) as IProcessNode<RequestState2?, RequestState2?, PageRequestContext>)
            val view = ChainBuilderView<PageRequestContext, RequestState2?, PageRequestContext>(owner)
            val task = PaperNodeTask(view)
            task.withBizName("question_practice")
            if (firstRequest) {
                task.withTag("init")
            } else {
                task.withTag("update")
            }

            firstRequest = false

            // QuesPageRequestCallback holds the continuation, and doNextRequest stays suspended
            // until it is resumed.
            task.addListener(QuesPageRequestCallback(this, continuation))
            task.withExecutor(MainThreadExecutor.getInstance())
            task.withInput(requestContext)
            // Registered under requestCallback, the same owner clear passes to releaseTasksFor.
            taskManager.addTask(requestCallback, task)
        }
        return true
    }

    companion object {

        @JvmStatic
        fun onRequestFinished(
            model: QuesPageModel,
            pass: Boolean,
            output: RequestState2?
        ) {
            // Reset first, so a later commitChange or retry is not refused as still processing.
            model.requestState = RequestState.IDEA
            val session = model.pageSession
            if (pass) {
                // A passing run with null output changes no session field, so state stays IDEA.
                output?.let {
                    session.imageKey = output.result
                    session.originalRect = output.config
                    session.state = PageState.SUCCESS
                    // The session's index and total come from the output's code and status fields.
                    session.index = output.code
                    session.total = output.status
                    // Stores the requested autoCrop flag into isAutoCrop.
                    session.isAutoCrop = output.requestParam.expect.autoCrop
                }
            } else {
                session.state = PageState.FAIL
            }

            // Listeners are notified whether the request passed or failed.
            model.listeners.onFailure()
        }
    }

}
