/*
 * Drives the subject-matting tool on top of the doodle canvas. It gets masks by running main-body
 * detection first and then panorama segmentation. Results are cached in CanvasCacheManager
 * (matingMainBody, matingMask, matingMap), so reopening the tool or calling updateMask reuses them
 * without a new request. A successful detection result sends the segmentation request from inside
 * its main-thread post, so segmentation always follows detection there. Failures are counted per
 * request type in mMainBodyRequestError and mSegmentRequestError, and tryRequest retries from
 * those counters up to CanvasCacheManager.maxErrorRequestCount.
 */
package com.brarelor.canvas.view.draw

import android.content.Context
import cms.PelreTo
import com.brarelor.AIStudioMainConfig
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.CanvasCacheManager
import com.brarelor.canvas.action.listener.AICanvasToolItemActionListener
import com.brarelor.canvas.action.param.ActionParams
import com.brarelor.canvas.request.CanvasRequestType
import com.brarelor.canvas.view.draw.state.AICanvasState
import com.brarelor.cms.AEBottomItemData
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PanoramaSegmentationResult

/**
 * 主体抠图
 */
internal class AIMattingCanvas(
    data: AEBottomItemData? = null,
    context: Context,
    listener: AICanvasToolItemActionListener?,
    canvasWidth: Int,
    canvasHeight: Int
) : AIDoodleCanvas(data, context, listener, canvasWidth, canvasHeight) {

    /**
     * Runs after the base bind, so eliminate mode is off whatever the base setup left it as.
     */
    override fun bind(item: AEBottomItemData?, mAIStudioMainConfig: AIStudioMainConfig?) {
        super.bind(item, mAIStudioMainConfig)
        mAIDoodleDrawTool?.setEliminate(false)
    }

    override fun OnItemAction(actionKey: Int, params: ActionParams): Boolean {
        when (actionKey) {
            3 -> {
                // Cached data counts as usable when there is a segmentation mask with a non-empty
                // type map, or when any main-body mask is set, even an empty one. Otherwise the
                // tool stays hidden and only detection is sent; segmentation is chained from
                // onResult.
                if ((CanvasCacheManager.matingMask != null && CanvasCacheManager.matingMap.isNotEmpty()) || CanvasCacheManager.matingMainBody != null) {
                    handleShowTool(true)
                    showToolAnima()
                } else {
                    handleShowTool(false)
                    sendRequest(
                        requestType = CanvasRequestType.MainDetectRequest,
                        type = AIStudioEditType.AIStudioTypeMatting,
                        loadingTips = "正在识别画面中的主体",
                        text = "",
                        bizParam = Algorithm.Context(2500L)
                    )
                }
            }
        }
        // The base handler still runs for every key, including 3, after the branch above.
        return super.OnItemAction(actionKey, params)
    }

    override fun handleAction(actionKey: Int, params: ActionParams): Boolean {
        when (actionKey) {
            // Key 14 hides the tool and sends the matting request with a null bizParam. Its result
            // goes through onResult, which passes it to the base class when the check flag is 1.
            14 -> {
                handleShowTool(false)
                sendRequest(
                    requestType = CanvasRequestType.MattingRequest,
                    type = AIStudioEditType.AIStudioTypeMatting,
                    loadingTips = "",
                    text = "",
                    bizParam = null
                )
            }
        }
        return super.handleAction(actionKey, params)
    }

    /**
     * Canvas state is both read and applied through mAIDoodleDrawTool, so saving and restoring
     * stay in step.
     */
    override fun getCurrentCanvasState(): AICanvasState? {
        return mAIDoodleDrawTool.getCurrentCanvasState()
    }

    override fun applyCanvasState(state: AICanvasState?) {
        mAIDoodleDrawTool.applyCanvasState(state)
    }

    /**
     * Unlike key 3, this ignores the cache and sends both requests at once with 60000L. A
     * successful detection result also chains another segmentation request with 2500L.
     */
    override fun againRequest() {
        sendRequest(
            requestType = CanvasRequestType.MainDetectRequest,
            AIStudioEditType.AIStudioTypeMatting,
            "",
            "",
            bizParam = Algorithm.Context(60000L)
        )
        sendRequest(
            requestType = CanvasRequestType.SegmentRequest,
            AIStudioEditType.AIStudioTypeMatting,
            "",
            "",
            bizParam = Algorithm.Context(60000L)
        )
    }

    override fun tryRequest() {
        super.tryRequest()
        // Detection retries take priority, and at most one request goes out per call. The per-type
        // error counters are not cleared here; only a success in onResult resets them. With a cap
        // of 2 and a total starting at 0, two calls retry and the third sends nothing.
        if (mMainBodyRequestError > 0 && mErrorRequestTotalCount < CanvasCacheManager.maxErrorRequestCount) {
            mErrorRequestTotalCount += 1
            sendRequest(
                requestType = CanvasRequestType.MainDetectRequest,
                AIStudioEditType.AIStudioTypeMatting,
                "",
                "",
                bizParam = Algorithm.Context(60000L)
            )
        } else if (mSegmentRequestError > 0 && mErrorRequestTotalCount < CanvasCacheManager.maxErrorRequestCount) {
            mErrorRequestTotalCount += 1
            sendRequest(
                requestType = CanvasRequestType.SegmentRequest,
                AIStudioEditType.AIStudioTypeMatting,
                "",
                "",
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
        // Posted for every result, including errors and results for a type that is no longer
        // current.
        mMainHandler.post {
            handleShowTool(true)
        }
        if (canvasRequestType == CanvasRequestType.MattingRequest) {
            // When PelreTo.getInt returns 1 (also the default passed), matting results skip all
            // the handling below, error checks included.
            if (PelreTo.getInt("aistudio_mattingrequest_check", 1) == 1) {
                return super.onResult(commitId, serverConsumption, task, result, type, canvasRequestType)
            }
        }
        // Everything in this branch runs later on the main thread, including the counter
        // increments. A tryRequest that runs before the post therefore still sees the old counts.
        if (isRequestError(result, canvasRequestType)) {
            mMainHandler.post {
                canvas?.onRequestFinal()
                canvas?.handleHideLoadding()
                // No cached segmentation mask: fall back to auto selection unless a main body mask exists
                if ((CanvasCacheManager.matingMask == null || CanvasCacheManager.matingMask?.isEmpty() == true) && CanvasCacheManager.matingMap.isEmpty()) {
                    if (CanvasCacheManager.matingMainBody != null) {
                        if (CanvasCacheManager.matingMainBody?.isEmpty() == true) {
                            autoSelectPoint()
                        }
                    } else {
                        autoSelectPoint()
                    }
                }
                // The error is reported only for non-segmentation results and only while no
                // detection failure has been counted. Repeated detection failures are therefore
                // reported once until a success resets the counter.
                if (result !is PanoramaSegmentationResult && mMainBodyRequestError == 0) {
                    canvas?.onErrorResult(task, result, type, canvasRequestType)
                }
                if (canvasRequestType == CanvasRequestType.MainDetectRequest) {
                    mMainBodyRequestError += 1
                } else if (canvasRequestType == CanvasRequestType.SegmentRequest) {
                    mSegmentRequestError += 1
                }
            }
            return true
        }
        // A success clears only the counter for its own request type.
        if (canvasRequestType == CanvasRequestType.MainDetectRequest) {
            mMainBodyRequestError = 0
        } else if (canvasRequestType == CanvasRequestType.SegmentRequest) {
            mSegmentRequestError = 0
        }
        if (result is PanoramaSegmentationResult) { // 全景分割结果
            mMainHandler.post {
                canvas?.onRequestFinal()
                // If the user switched to another tool before the post ran, the result is dropped
                // and only the loading indicator is hidden.
                if (type != canvas?.getCurrentType()) {
                    canvas?.handleHideLoadding()
                    return@post
                }
                // Keys are converted with toInt into a fresh map, which replaces the cached map
                // instead of merging with it.
                val currentMasks = HashMap<Int, Int>()
                for ((key, value) in result.maskTypes) {
                    currentMasks[key.toInt()] = value
                }
                // The map is stored before the mask, so updateSegmentMask reads the new map
                // alongside the new mask.
                CanvasCacheManager.matingMap = currentMasks
                CanvasCacheManager.matingMask = result.resultImageData
                CanvasCacheManager.matingMask?.let { mask ->
                    canvas?.getCanvas()?.updateSegmentMask(mask, CanvasCacheManager.matingMap)
                }
            }
            return true
        } else if (result is AlgorithmEditResult) {
            // An AlgorithmEditResult from any other request type falls through to the base
            // onResult.
            if (canvasRequestType == CanvasRequestType.MainDetectRequest) { // 主体编辑结果
                mMainHandler.post {
                    canvas?.onRequestFinal()
                    if (type != canvas?.getCurrentType()) {
                        canvas?.handleHideLoadding()
                        return@post
                    }
                    CanvasCacheManager.matingMainBody = result.resultImageData
                    canvas?.handleShowToast(canvasRequestType, "已自动选中主体")
                    CanvasCacheManager.matingMainBody?.let { mask ->
                        canvas?.getCanvas()?.updateSmartMainBodyMask(mask)
                        // Tool config 3 is applied only when the stored main-body mask is
                        // non-null.
                        canvas?.updateToolConfig(3)
                    }
                    // Runs inside the post after the type check, so segmentation is never chained
                    // for a stale detection result.
                    sendRequest(
                        requestType = CanvasRequestType.SegmentRequest,
                        type = AIStudioEditType.AIStudioTypeMatting,
                        loadingTips = "",
                        text = "",
                        bizParam = Algorithm.Context(2500L)
                    )
                }
                return true
            }
        }
        return super.onResult(commitId, serverConsumption, task, result, type, canvasRequestType)
    }

    override fun updateMask() {
        super.updateMask()
        updateDefaultMask()
    }

    /**
     * Uses the same reuse test as key 3. Either cached value may still be null here, and both are
     * passed as they are.
     */
    private fun updateDefaultMask() {
        if ((CanvasCacheManager.matingMask != null && CanvasCacheManager.matingMap.isNotEmpty()) || CanvasCacheManager.matingMainBody != null) {
            canvas?.getCanvas()?.updateSmartMainBodyMask(CanvasCacheManager.matingMainBody)
            canvas?.getCanvas()?.updateSegmentMask(CanvasCacheManager.matingMask, CanvasCacheManager.matingMap)
        }
    }
}
