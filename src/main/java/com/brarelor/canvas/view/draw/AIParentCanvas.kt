/*
 * Provides a FrameLayout base for AI canvas panels. It builds a full-size inner container,
 * forwards tool item actions to an outer listener, sends requests through an IAICanvas and handles
 * the algorithm results that come back. Every UI step of result handling is posted to a
 * main-looper handler, so it runs on the UI thread whatever thread delivers the result. A good
 * edit result is stored, history is saved, the image is loaded as a Bitmap through Glide and
 * pushed into the canvas, and then againRequest runs. A result whose type no longer matches the
 * canvas's current type only hides the loading indicators, and subclasses fill in the empty open
 * hooks such as tryRequest, bind and handleShowTool.
 */
package com.brarelor.canvas.view.draw

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import cms.PelreTo
import app.sysinfo.DimenUtil
import com.brarelor.AIStudioMainConfig
import com.brarelor.canvas.AICanvasToolConfig
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.CanvasCacheManager
import com.brarelor.canvas.action.listener.AICanvasToolItemActionListener
import com.brarelor.canvas.action.listener.AICanvasToolItemActionObserver
import com.brarelor.canvas.action.param.ActionParams
import com.brarelor.canvas.request.CanvasRequestListener
import com.brarelor.canvas.request.CanvasRequestType
import com.brarelor.canvas.view.draw.state.AICanvasState
import com.brarelor.cms.AEBottomItemData
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PanoramaSegmentationResult

/**
 * Implements the request-listener role itself, so sendRequest can pass this as the callback and
 * results come back to onResult; the canvas width and height are only stored for subclasses.
 */
abstract class AIParentCanvas(
    context: Context,
    var mAICanvasToolItemActionListener: AICanvasToolItemActionListener?,
    protected var mCanvasWidth: Int,
    protected var mCanvasHeight: Int
) : FrameLayout(context), AICanvasToolItemActionListener, AICanvasToolItemActionObserver,
    CanvasRequestListener {
    /**
     * Created in init during construction, so it is non-null for the life of the view.
     */
    protected var mContainer: FrameLayout? = null
    var type // 类型标识
            : AIStudioEditType? = null

    var canvasState // 状态标识
            : AICanvasState? = null

    var currentConfig: AICanvasToolConfig? = null // 配置文件

    var canvas // 画板
            : IAICanvas? = null

    /**
     * All result handling goes through this handler, which keeps canvas and view updates on the
     * main thread.
     */
    var mMainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Set only when a loaded bitmap's type still matches the canvas's current type.
     */
    var resultBitmap: Bitmap? = null
    var algorithmEditResult: AlgorithmEditResult? = null

    /**
     * This class only ever sets it back to zero: on a good edit result and in handleResetMask and
     * resetRequestFailState.
     */
    var mErrorRequestTotalCount = 0 // 统计重试计数

    /**
     * Runs inside the superclass constructor, before any subclass property is initialized, so
     * these calls touch only this class's own state.
     */
    init {
        init()
        initClick()
    }

    private fun init() {
        mContainer = FrameLayout(context)
        val containerParam = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        mContainer!!.setLayoutParams(containerParam)
        addView(mContainer)
    }

    private fun initClick() {
        // A click anywhere on the view calls tryRequest, which does nothing unless a subclass
        // overrides it.
        setOnClickListener { tryRequest() }
    }

    open fun bind(item: AEBottomItemData?, mAIStudioMainConfig: AIStudioMainConfig?) {
    }

    /**
     * The default ignores the state and only shows the tool.
     */
    open fun applyCanvasState(state: AICanvasState?) {
        // 部分组件需要实现，主动调一下showTool
        handleShowTool(true)
    }

    /**
     * Built fresh on every read: full width less 10dp on each side, the fixed toolLayoutHeight,
     * and anchored to the bottom with a 20dp margin.
     */
    val toolLayoutParams: LayoutParams
        get() {
            val layoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, toolLayoutHeight)
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.leftMargin = DimenUtil.dpToPx(10.0f)
            layoutParams.rightMargin = layoutParams.leftMargin
            layoutParams.bottomMargin = DimenUtil.dpToPx(20.0f)
            return layoutParams
        }

    open fun selectionFrom(): Int {
        return 0
    }

    /**
     * Returning false marks the action as not handled; subclasses override it to claim actions.
     */
    override fun handleAction(actionKey: Int, params: ActionParams): Boolean {
        return false
    }

    /**
     * Passes the action on to the outer listener but always returns false, whatever that listener
     * answers.
     */
    override fun OnItemAction(actionKey: Int, params: ActionParams): Boolean {
        if (mAICanvasToolItemActionListener != null) {
            mAICanvasToolItemActionListener!!.OnItemAction(actionKey, params)
        }
        return false
    }

    open fun getCurrentCanvasState(): AICanvasState? = null

    /**
     * Clears the shared CanvasCacheManager along with the failure count; onResult also calls it
     * after a good edit result.
     */
    open fun handleResetMask() {
        CanvasCacheManager.reset()
        mErrorRequestTotalCount = 0
        resetRequestFailState()
    }

    open fun resetRequestFailState() {
        mErrorRequestTotalCount = 0
    }

    open fun tryRequest() {
    }

    open fun trySendSegmentRequest() {
    }

    /**
     * Does nothing when no canvas is set, and the text defaults to an empty string.
     */
    protected fun sendRequest(
        requestType: CanvasRequestType?, type: AIStudioEditType?, loadingTips: String?, text: String? = "",
        bizParam: Algorithm.Context?
    ) {
        if (canvas != null) {
            canvas!!.sendRequest(
                requestType,
                type,
                loadingTips,
                text,
                bizParam,
                this
            )
        }
    }

    open fun updateMask() {
    }

    /**
     * 结果图更新到画板后回调
     */
    open fun againRequest() {
    }

    open fun isShowTool(): Boolean = true

    open fun handleShowTool(state: Boolean) {
    }

    /**
     * Returns true for an error, an empty image or a stale type, and false once a result passes
     * the checks, including code-0 results that are not edit results.
     */
    override fun onResult(
        commitId: String,
        serverConsumption: Long,
        task: ImageProcessTask?,
        result: AlgorithmResult?,
        type: AIStudioEditType,
        requestType: CanvasRequestType
    ): Boolean {
        // 不管请求成功或失败，都通知请求结束
        mMainHandler.post(fun() {
            handleShowTool(true)
            if (canvas != null) {
                canvas!!.onRequestFinal()
            }
        })
        // 切换类型不更新UI
        if (type != canvas?.getCurrentType()) {
            mMainHandler.post(fun() {
                canvas?.handleHideLoadding()
                canvas?.handleGenerationLoadding()
            })
            return true
        }
        // TODO 待确定逻辑（返回成功But数据为空）
        if (result != null && result.code == 0 && (task == null || task.taskStatus != ImageProcessTask.TASK_STATUS_NONPASSED ||
                PelreTo.getInt("aistudio_task_status_check", 1) != 1) && !isCheckOtherStatusError(task)) {
            if (result is AlgorithmEditResult) {
                val editResult = result
                val resultImageData = editResult.resultImageData
                // When both the byte data and the URL are empty, the canvas gets an error and the
                // message "null".
                if ((resultImageData == null || resultImageData.isEmpty()) && TextUtils.isEmpty(
                        editResult.resultImageUrl
                    )
                ) {
                    mMainHandler.post(fun() {
                        canvas?.onErrorResult(task, result, type, requestType)
                        canvas?.onStateResult(false, "null", serverConsumption)
                    })
                    return true
                }
                mMainHandler.post(fun() {
                    // The type is checked again because it can change between posting this block
                    // and running it.
                    if (type != canvas?.getCurrentType()) {
                        canvas?.handleHideLoadding()
                        canvas?.handleGenerationLoadding()
                        return
                    }
                    canvas?.getCurrentRedoResultUrl()
                    mErrorRequestTotalCount = 0
                    algorithmEditResult = editResult
                    handleResetMask()
                    //添加历史记录
                    canvas?.saveAction()
                    CanvasCacheManager.reset()
                    //重新生成
                    val currentRedoCommitId = canvas?.getCurrentRedoCommitId()
                    // When the commit matches the current redo commit, the task's URLs are applied
                    // and success is reported without reloading the bitmap or calling
                    // againRequest.
                    if (!TextUtils.isEmpty(commitId) && !TextUtils.isEmpty(
                            currentRedoCommitId
                        )
                        && commitId == currentRedoCommitId
                    ) {
                       if(task != null){
                           canvas?.updateImageUrl(task.queryImgUrl, task.retImgUrl)
                       }
                        canvas?.onStateResult(true, "", serverConsumption)
                        return
                    }
                    // Glide.with throws for a destroyed Activity, so the load is skipped in that
                    // case.
                    val hostActivity = context as? Activity
                    if (hostActivity != null && hostActivity.isDestroyed) {
                        return
                    }
                    // The URL is preferred over the raw bytes, and submit() loads into a future
                    // target rather than a view, so the result arrives only through this listener.
                    Glide.with(context)
                        .asBitmap()
                        .load(
                            if (!TextUtils.isEmpty(
                                    algorithmEditResult?.resultImageUrl
                                )
                            )
                                algorithmEditResult?.resultImageUrl
                            else
                                algorithmEditResult?.resultImageData
                        )
                        .addListener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>,
                                isFirstResource: Boolean
                            ): Boolean {
                                mMainHandler.post(fun() {
                                    canvas?.handleHideLoadding()
                                    canvas?.handleGenerationLoadding()
                                    canvas?.onErrorResult(task, result, type, requestType)
                                    canvas?.onStateResult(
                                        false,
                                        Log.getStackTraceString(e),
                                        serverConsumption
                                    )
                                })
                                // Returning false leaves Glide to run its default failure handling
                                // after the canvas is told about the error.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap,
                                model: Any,
                                target: Target<Bitmap>,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Glide may call back off the main thread, so the canvas updates
                                // are posted.
                                mMainHandler.post(fun() {
                                    canvas?.handleHideLoadding()
                                    canvas?.handleGenerationLoadding()
                                    // The bitmap is applied only if the type is still current;
                                    // otherwise only the loading indicators are hidden.
                                    if (type == canvas?.getCurrentType()) {
                                        resultBitmap = resource
                                        canvas?.updateResultBitmap(resultBitmap)
                                        //需要更新画板
                                        if (canvas?.getCanvas() != null) {
                                            // The local canvas shadows the property only inside
                                            // this block; the calls after it use the property
                                            // again.
                                            val canvas = canvas?.getCanvas()
                                            if (resource != null && canvas != null) {
                                                canvas.updateEditImage(
                                                    resource
                                                )
                                            }
                                        }
                                        if(task != null){
                                            canvas?.updateImageUrl(task.queryImgUrl, task.retImgUrl)
                                        }
                                        //需要同步回调出去
                                        canvas?.onStateResult(true, "", serverConsumption)
                                        // Runs last, after success has been reported, as the hook
                                        // for the result having reached the canvas.
                                        againRequest()
                                    }
                                })
                                // Returning true tells Glide the resource was handled here.
                                return true
                            }
                        })
                        .submit()
                })
            }
            // Also reached for code-0 results that are not edit results, which get no UI update
            // beyond the first posted block.
            return false
        } else {
            // The message joins "code" with the result's code, for example "code5", or "codenull"
            // when the result is null.
            mMainHandler.post(fun() {
                canvas?.onErrorResult(task, result, type, requestType)
                canvas?.onStateResult(false, "code" + result?.code, serverConsumption)
            })
            return true
        }
    }

    /**
     * True only when a task is present, is not marked successful, and the
     * aistudio_oth_status_check value is 1, which is its default.
     */
    private fun isCheckOtherStatusError(imageProcessTask: ImageProcessTask?): Boolean {
        return imageProcessTask != null && !imageProcessTask.isSuccess && PelreTo.getInt(
            "aistudio_oth_status_check",
            1
        ) == 1
    }

    /**
     * For matting, eliminate, expand, redraw and resolution requests, a missing URL counts as an
     * error; for any other type, null byte data does.
     */
    private fun isGenerateResultError(
        result: AlgorithmEditResult,
        canvasRequestType: CanvasRequestType?
    ): Boolean {
        return if (canvasRequestType == CanvasRequestType.MattingRequest || canvasRequestType == CanvasRequestType.EliminateRequest || canvasRequestType == CanvasRequestType.ExpandRequest || canvasRequestType == CanvasRequestType.RedrawRequest || canvasRequestType == CanvasRequestType.ResolutionRequest) {
            TextUtils.isEmpty(result.resultImageUrl)
        } else result.resultImageData == null
    }

    /**
     * Example: an edit result with code 0 for a MattingRequest and an empty URL gives true. For
     * another type, an empty byte array with an empty URL also gives true through the last check,
     * which blocks retries on empty data.
     */
    protected fun isRequestError(
        result: AlgorithmResult?,
        canvasRequestType: CanvasRequestType?
    ): Boolean {
        if (result == null) {
            return true
        }
        if (result is PanoramaSegmentationResult) {
            return isSegmentError(result)
        } else if (result is AlgorithmEditResult) {
            val editResult = result
            // 返回码为0，但是byte空数据，禁止重试
            return editResult.code != 0 || isGenerateResultError(
                editResult,
                canvasRequestType
            ) || editResult.resultImageData?.size == 0 && TextUtils.isEmpty(
                editResult.resultImageUrl
            )
        }
        return result.code != 0
    }

    /**
     * A panorama result needs both maskTypes and image data; any other non-null result is never a
     * segment error here.
     */
    protected fun isSegmentError(result: AlgorithmResult?): Boolean {
        return if (result == null) {
            true
        } else if (result is PanoramaSegmentationResult) {
            !(result.maskTypes != null && result.resultImageData != null)
        } else false
    }

    open fun showToolAnima() {
    }

    open fun hideToolAnima() {
    }

    /**
     * These protected overloads are empty and ignore the view.
     */
    protected fun showToolAnima(view: View) {
    }

    protected fun hideToolAnima(view: View) {
    }

    companion object {
        /**
         * Adds the 50dp tool height, a 14dp gap and the 20dp bottom margin used by
         * toolLayoutParams, for 84dp in pixels.
         */
        @JvmStatic
        val bottomHeight: Int
            get() = toolLayoutHeight + DimenUtil.dpToPx(14.0f) + DimenUtil.dpToPx(20.0f)

        val toolLayoutHeight: Int
            get() = DimenUtil.dpToPx(50.0f)
    }
}
