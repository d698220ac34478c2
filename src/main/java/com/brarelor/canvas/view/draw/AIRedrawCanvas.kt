/*
 * Drives the partial-redraw tool on top of the doodle canvas. It gets its selection masks from
 * segmentation alone and caches the mask and type map in CanvasCacheManager (redrawMask,
 * redrawMap) for reuse. Key 14 sends the redraw request with text taken from the action params. A
 * single counter, mSegmentRequestError, tracks segmentation failures: onResult reports an error
 * only while it is 0, and every reset to 0 lets the next failure be reported again.
 */
package com.brarelor.canvas.view.draw

import android.content.Context
import cms.PelreTo
import com.brarelor.AIStudioMainConfig
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.CanvasCacheManager
import com.brarelor.canvas.action.listener.AICanvasToolItemActionListener
import com.brarelor.canvas.action.param.ActionKey
import com.brarelor.canvas.action.param.ActionParams
import com.brarelor.canvas.request.CanvasRequestType
import com.brarelor.canvas.view.draw.state.AICanvasState
import com.brarelor.cms.AEBottomItemData
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PanoramaSegmentationResult

/**
 * 局部重绘工具
 */
internal class AIRedrawCanvas(
    data: AEBottomItemData? = null,
    context: Context,
    listener: AICanvasToolItemActionListener?,
    canvasWidth: Int,
    canvasHeight: Int
) : AIDoodleCanvas(data, context, listener, canvasWidth, canvasHeight) {

    override fun bind(item: AEBottomItemData?, mAIStudioMainConfig: AIStudioMainConfig?) {
        super.bind(item, mAIStudioMainConfig)
        // Runs after the base bind, so eliminate mode stays off for redraw.
        mAIDoodleDrawTool?.setEliminate(false)
    }

    override fun OnItemAction(actionKey: Int, params: ActionParams): Boolean {
        when (actionKey) {
            3 -> {
                // The cache is reused only if the mask is non-null and the map is non-empty.
                // Otherwise the counter is reset first, so a failure of this fresh request is
                // reported to the user.
                if (CanvasCacheManager.redrawMask != null && !CanvasCacheManager.redrawMap.isEmpty()) {
                    handleShowTool(true)
                    showToolAnima()
                } else {
                    mSegmentRequestError = 0
                    handleShowTool(false)
                    sendRequest(
                        requestType = CanvasRequestType.SegmentRequest,
                        type = AIStudioEditType.AIStudioTypePartRedraw,
                        loadingTips = "智能分析中",
                        text = "",
                        bizParam = Algorithm.Context(5000L)
                    )
                }
            }
        }
        return super.OnItemAction(actionKey, params)
    }

    override fun handleAction(actionKey: Int, params: ActionParams): Boolean {
        when (actionKey) {
            14 -> {
                // The text comes from the Obj param, may be null, and is sent with a null
                // bizParam.
                val content = params[ActionKey.Obj] as String?
                handleShowTool(false)
                sendRequest(
                    CanvasRequestType.RedrawRequest,
                    AIStudioEditType.AIStudioTypePartRedraw,
                    "",
                    content,
                    bizParam = null
                )
            }
        }
        return super.handleAction(actionKey, params)
    }

    /**
     * State reads and writes both go through mAIDoodleDrawTool.
     */
    override fun getCurrentCanvasState(): AICanvasState? {
        return mAIDoodleDrawTool.getCurrentCanvasState()
    }

    override fun applyCanvasState(state: AICanvasState?) {
        mAIDoodleDrawTool.applyCanvasState(state)
    }

    override fun againRequest() {
        // Only the mask is checked here, so a non-empty mask with an empty map sends nothing.
        if (CanvasCacheManager.redrawMask == null || CanvasCacheManager.redrawMask?.isEmpty() == true) {
            sendRequest(
                requestType = CanvasRequestType.SegmentRequest,
                type = AIStudioEditType.AIStudioTypePartRedraw,
                loadingTips = "",
                text = "",
                bizParam = Algorithm.Context(60000L)
            )
        }
    }

    override fun tryRequest() {
        super.tryRequest()
        if (mSegmentRequestError > 0 && mErrorRequestTotalCount < CanvasCacheManager.maxErrorRequestCount) {
            // Clearing the counter before retrying means a failure of the retry is reported again.
            // The matting tool keeps its counters until a success instead.
            mSegmentRequestError = 0
            mErrorRequestTotalCount += 1
            sendRequest(
                requestType = CanvasRequestType.SegmentRequest,
                type = AIStudioEditType.AIStudioTypePartRedraw,
                loadingTips = "",
                text = "",
                bizParam = Algorithm.Context(60000L)
            )
        }
    }

    override fun onResult(
        commitId: String,
        serverConsumption: Long,
        task: ImageProcessTask?,
        result: AlgorithmResult?,
        type: AIStudioEditType,
        canvasRequestType: CanvasRequestType
    ): Boolean {
        // Posted for every result, so the tool reappears even after errors.
        mMainHandler.post {
            handleShowTool(true)
        }
        if (canvasRequestType == CanvasRequestType.RedrawRequest) {
            // With the flag at 1, the default, redraw results go straight to the base class and
            // bypass the error counting below.
            if (PelreTo.getInt("aistudio_redrawrequest_check", 1) == 1) {
                return super.onResult(commitId, serverConsumption, task, result, type, canvasRequestType)
            }
        }
        // The error branch returns for an erroneous PanoramaSegmentationResult, so the cache
        // below is not overwritten.
        if (isRequestError(result, canvasRequestType) || isSegmentError(result)) {
            // Runs later on the main thread, so the counter changes made here are not visible
            // until the post executes.
            mMainHandler.post {
                canvas?.onRequestFinal()
                canvas?.handleHideLoadding()
                // No cached segmentation mask: fall back to auto selection in magic select mode
                if (mAIDoodleDrawTool.isSelectMagic()) {
                    if ((CanvasCacheManager.redrawMask == null || CanvasCacheManager.redrawMask?.isEmpty() == true) && CanvasCacheManager.redrawMap.isEmpty()) {
                        autoSelectPoint()
                    }
                }
                // Reports only the first failure since the last reset. The counter is reset on key
                // 3 without cache, in tryRequest, and on any non-error result.
                if (mSegmentRequestError == 0) {
                    canvas?.onErrorResult(task, result, type, canvasRequestType)
                }
                mSegmentRequestError += 1
            }
            // An erroneous non-segmentation result is not returned here. It skips the segmentation
            // branch and reaches the base onResult.
            if (result is PanoramaSegmentationResult) {
                return true
            }
        } else {
            // Any non-error result resets the counter, including redraw results when the check
            // flag is not 1.
            mSegmentRequestError = 0
        }
        if (result is PanoramaSegmentationResult) { // 全景分割结果
            mMainHandler.post {
                canvas?.onRequestFinal()
                if (type != canvas?.getCurrentType()) {
                    canvas?.handleHideLoadding()
                    return@post
                }
                // The keys are rebuilt as Int into a new map that replaces the cached one. Unlike
                // the matting tool, this branch also hides the loading indicator on success.
                val currentMasks = HashMap<Int, Int>()
                for ((key, value) in result.maskTypes) {
                    currentMasks[key.toInt()] = value
                }
                CanvasCacheManager.redrawMap = currentMasks
                CanvasCacheManager.redrawMask = result.resultImageData
                canvas?.run {
                    handleHideLoadding()
                    CanvasCacheManager.redrawMask?.let { mask ->
                        this.getCanvas()?.updateSegmentMask(mask, CanvasCacheManager.redrawMap)
                    }
                }
            }
            return true
        }
        return super.onResult(commitId, serverConsumption, task, result, type, canvasRequestType)
    }

    override fun updateMask() {
        super.updateMask()
        updateDefaultMask()
    }

    private fun updateDefaultMask() {
        // This is the same condition used for cache reuse on key 3, so updateMask redraws only
        // complete cached data.
        if (CanvasCacheManager.redrawMask != null && !CanvasCacheManager.redrawMap.isEmpty()) {
            canvas?.getCanvas()?.updateSegmentMask(CanvasCacheManager.redrawMask, CanvasCacheManager.redrawMap)
        }
    }
}
