/*
 * Adds the eliminate tool's segmentation and water-mask flow to the doodle canvas. Toolbar actions
 * either reuse masks cached in CanvasCacheManager or send a first-segment, segment or water-mask
 * request through sendSegmentRequest. Responses come back through onResult, which on the main
 * handler stores the panorama mask with its type map, or the water mask, and pushes it to the
 * drawing canvas. A finished first-segment request, whether it succeeded or failed, chains into a
 * water-mask request, so the two masks are fetched in that order. Failures raise per-kind error
 * counters, which tryRequest uses to resend within a shared total budget.
 */
package com.brarelor.canvas.view.draw

import android.content.Context
import android.text.TextUtils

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
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PanoramaSegmentationResult

/**
 * 涂抹类型
 */
class AIEliminateCanvas : AIDoodleCanvas {

    constructor(
        data: AEBottomItemData? = null,
        context: Context,
        listener: AICanvasToolItemActionListener?,
        canvasWidth: Int,
        canvasHeight: Int
    ) : super(data, context, listener, canvasWidth, canvasHeight)

    /**
     * Sends a request only when both cached masks are missing. Each flag is true when its mask is
     * null or empty. When a mask is cached, the tool is shown with its animation at once.
     */
    private fun handleSegmentRequest(isReset: Boolean) {
        val hasSegmentMask =
            CanvasCacheManager.panoramaMask == null || CanvasCacheManager.panoramaMask?.isEmpty() == true
        val hasWaterMask =
            CanvasCacheManager.waterMask == null || CanvasCacheManager.waterMask?.isEmpty() == true
        if (hasWaterMask && hasSegmentMask) {
            handleShowTool(false)
            // This branch already requires hasSegmentMask to be true, so this value is always true
            // here and the request type is FirstSegmentRequest.
            val waitSegmentRequestFirst = isReset || hasSegmentMask
            // A null missWaterMask counts as not missing. sendSegmentRequest ignores this flag
            // whenever waitSegmentRequestFirst is true.
            val excuteWaterMask = CanvasCacheManager.missWaterMask != true
            sendSegmentRequest(waitSegmentRequestFirst, excuteWaterMask, "智能分析中", 2500L)
        }
        else {
            handleShowTool(true)
            showToolAnima()
        }
    }

    /**
     * Key 14 hides the tool and starts the eliminate request with empty prompts and no algorithm
     * context. Every key, 14 included, still reaches the parent handler.
     */
    override fun handleAction(actionkey: Int, actionParams: ActionParams): Boolean {
       if(actionkey == 14) {
           handleShowTool(false)
           sendRequest(
               CanvasRequestType.EliminateRequest,
               AIStudioEditType.AIStudioTypeEliminate,
               "",
               "",
               null)
       }
        return super.handleAction(actionkey, actionParams)
    }

    private fun onDetailResult(
        canvasRequestType: CanvasRequestType?,
        maskBase64: ByteArray?,
        successTips: String,
        errorTips: String,
        extra: Int
    ) {
        // The request type is forced non-null, so callers must pass a non-null type. extra is 1
        // for the water result and 2 for a failed panorama in this class.
        canvas?.onDetailResult(canvasRequestType!!, maskBase64, successTips, errorTips, extra)
    }

    /**
     * These fields are snapshots of the draw tool's water and portrait selection, plus whether the
     * last toolbar action concerned water. All of them are written in OnItemAction.
     */
    private var mWaterActionState = false
    private var mPortraitSelect = false
    private var mWaterSelect = false

    override fun OnItemAction(actionkey: Int, actionParams: ActionParams): Boolean {
        if (actionkey == 1) {
            mWaterActionState = true
            mWaterSelect = mAIDoodleDrawTool.isSelectWater
            // A cached water mask is toggled locally by passing action 1 the inverse of the
            // current selection, so a second tap deselects it.
            if (CanvasCacheManager.waterMask != null) {
                val params = ActionParams.obtain()
                params.put(ActionKey.Arg1, !mAIDoodleDrawTool.isSelectWater)
                handleAction(1, params)
                params.recycle()
            }
            else if (CanvasCacheManager.missWaterMask == true) {
                canvas?.handleShowToast(CanvasRequestType.WaterMaskRequest, "没有识别到水印")
            }
            else {
                // Clearing the counter means this fresh request replaces any water retry that
                // tryRequest would otherwise send.
                mWaterRequestError = 0
                sendSegmentRequest(false, true, "正在识别画面中的水印", 5000L)
            }

        }
        else if (actionkey == 2) {
            mPortraitSelect = mAIDoodleDrawTool.isSelectHuman
            mWaterActionState = false
            // The portrait is toggled locally only when a panorama mask, a non-empty type map and
            // a detected human are all cached.
            if (CanvasCacheManager.panoramaMask != null &&
                CanvasCacheManager.panoramaMap.isNotEmpty() && CanvasCacheManager.hasHuman) {
                val params = ActionParams.obtain()
                params.put(ActionKey.Arg1, !mAIDoodleDrawTool.isSelectHuman)
                handleAction(2, params)
                params.recycle()
            }
            else if (CanvasCacheManager.hasHuman || CanvasCacheManager.panoramaMask == null ||
                CanvasCacheManager.panoramaMask?.isEmpty() == true) {
                // This branch covers two cases: a human was flagged but the map or mask is
                // missing, or no usable panorama mask is cached. Only a cached non-empty mask with
                // no human falls through to the toast below.
                sendSegmentRequest(false, false, "正在识别画面中的人像", 5000L)
            }
            else {
                canvas?.handleShowToast(CanvasRequestType.WaterMaskRequest, "没有识别到人像")
            }

        }
        else if (actionkey == 3) {
            mPortraitSelect = mAIDoodleDrawTool.isSelectHuman
            mWaterSelect = mAIDoodleDrawTool.isSelectWater
            mWaterActionState = true
            // Arg3 must hold a Boolean. A missing or differently typed value makes this cast
            // throw.
            val resetMask = actionParams.get(ActionKey.Arg3) as Boolean
            handleSegmentRequest(resetMask)
        }
        return super.OnItemAction(actionkey, actionParams)
    }

    override fun applyCanvasState(canvasState: AICanvasState?) {
        super.applyCanvasState(canvasState)
    }

    override fun updateMask() {
        super.updateMask()
        // After the parent update, re-applies whichever cached masks updateDefaultMask accepts.
        updateDefaultMask()
    }

    override fun getCurrentCanvasState(): AICanvasState? =
        mAIDoodleDrawTool.currentCanvasState

    override fun tryRequest() {
        super.tryRequest()
        // Segment and water failures are retried independently, and each retry uses one attempt
        // from the shared budget. For example, with maxErrorRequestCount 3, a total of 0 and both
        // counters set, one call sends up to two requests and leaves the total at 2.
        if (mSegmentRequestError > 0 && mErrorRequestTotalCount < CanvasCacheManager.maxErrorRequestCount) {
            mSegmentRequestError = 0
            mErrorRequestTotalCount++
            sendSegmentRequest(false, false, "", 60000L)
        }
        if (mWaterRequestError > 0 && mErrorRequestTotalCount < CanvasCacheManager.maxErrorRequestCount) {
            // Retrying a water-mask failure clears mWaterRequestError.
            mErrorRequestTotalCount++
            mWaterRequestError = 0
            // The request is resent only when missWaterMask is exactly false. When it is null or
            // true, the counter is still cleared and the attempt is still counted, but nothing is
            // sent.
            if (CanvasCacheManager.missWaterMask == false) {
                sendSegmentRequest(false, true, "", 60000L)
            }
        }
    }

    private fun sendSegmentRequest(waitSegmentRequestFirst: Boolean, excuteWaterMask: Boolean, sysPrompt: String, minShowTime: Long) {
        // The first flag wins: (true, any) gives FirstSegmentRequest, (false, true) gives
        // WaterMaskRequest and (false, false) gives SegmentRequest. minShowTime travels inside
        // Algorithm.Context; this class uses 2500L, 5000L and 60000L.
        val first = if (waitSegmentRequestFirst) CanvasRequestType.FirstSegmentRequest else if (excuteWaterMask) CanvasRequestType.WaterMaskRequest else CanvasRequestType.SegmentRequest
        sendRequest(
            first,
            AIStudioEditType.AIStudioTypeEliminate,
            sysPrompt,
            "",
            Algorithm.Context(minShowTime))
    }

    private fun updateDefaultMask() {
        // Cached masks are painted only once isInitEliminate is set. The panorama mask also needs
        // a non-empty type map, while the water mask only needs to be non-null.
        if (CanvasCacheManager.isInitEliminate) {
            if (CanvasCacheManager.panoramaMap.size > 0) {
                canvas?.getCanvas()?.updateSegmentMask(CanvasCacheManager.panoramaMask, CanvasCacheManager.panoramaMap)
            }
            if (CanvasCacheManager.waterMask != null) {
                canvas?.getCanvas()?.updateWaterMask(CanvasCacheManager.waterMask)
            }
        }
    }

    override fun bind(bottomNavItem: AEBottomItemData?, config: AIStudioMainConfig?) {
        super.bind(bottomNavItem, config)
        if (mAIDoodleDrawTool != null) {
            // Puts the shared draw tool into eliminate mode after the parent has bound the item.
            mAIDoodleDrawTool.setEliminate(true)
        }
    }

    override fun trySendSegmentRequest() {
        // Sends a plain SegmentRequest with no prompt, the same call as againRequest.
        this.sendSegmentRequest(false, false, "", 60000L)
    }
    
    override fun onResult(
        origRequestId: String,
        serverCost: Long,
        originTask: ImageProcessTask?,
        originResult: AlgorithmResult?,
        type: AIStudioEditType,
        algorithmRequestType: CanvasRequestType
    ): Boolean {
        // The tool is shown again for every response, whatever its type or outcome.
        mMainHandler.post { this.handleShowTool(true) }
        // A response for a type other than the canvas's current one only ends loading before going
        // to the parent. A return of true from this method means the response was handled here.
        if (type != canvas?.getCurrentType()) {
            mMainHandler.post {
                canvas?.onRequestFinal()
                canvas?.handleHideLoadding()
            }
            return super.onResult(
                origRequestId,
                serverCost,
                originTask,
                originResult,
                type,
                algorithmRequestType
            )
        } else {
            // An eliminate result goes straight to the parent only when the integer read under
            // this key equals 1. Otherwise it takes the path below, and unless the error check
            // catches it, it ends in the final parent call.
            return if (algorithmRequestType === CanvasRequestType.EliminateRequest && PelreTo.getIntValue(
                    "aistudio_eliminaterequest_check",
                    1
                ) == 1
            ) {
                super.onResult(
                    origRequestId,
                    serverCost,
                    originTask,
                    originResult,
                    type,
                    algorithmRequestType
                )
            } else {
                // A successful water response with neither image bytes nor a URL marks the water
                // mask as missing. Later key-1 actions then show a toast instead of sending a
                // request.
                if (algorithmRequestType === CanvasRequestType.WaterMaskRequest && originResult is AlgorithmEditResult) {
                    val edTmp = originResult
                    if (edTmp.code == 0) {
                        if ((edTmp.resultImageData == null || edTmp.resultImageData!!.isEmpty()) && TextUtils.isEmpty(
                                edTmp.resultImageUrl
                            )
                        ) {
                            CanvasCacheManager.missWaterMask = true
                        }
                    }
                    // With the magic tool selected and no panorama mask or map cached, a point is
                    // auto-selected. This happens when no water mask is cached, or when the cached
                    // one is empty or marked missing.
                    run {
                        if (mAIDoodleDrawTool.isSelectMagic) {
                            if (CanvasCacheManager.panoramaMask == null || CanvasCacheManager.panoramaMask!!.isEmpty()) {
                                if (CanvasCacheManager.panoramaMap.isEmpty()) {
                                    if (CanvasCacheManager.waterMask != null) {
                                        if (CanvasCacheManager.waterMask!!.isEmpty() || CanvasCacheManager.missWaterMask == true) {
                                            autoSelectPoint()
                                        }
                                    } else {
                                        autoSelectPoint()
                                    }
                                }
                            }
                        }
                    }
                }
                // On errors the matching counter grows after the report, so tryRequest can resend.
                // A failed first segment still moves on to the water request.
                if (isRequestError(
                        originResult,
                        algorithmRequestType
                    ) || isSegmentError(originResult)
                ) {
                    mMainHandler.post {
                        canvas?.onRequestFinal()
                        canvas?.handleHideLoadding()
                        // The error is reported unless both counters are already above zero.
                        // Because the counters grow only after this check, the first failure of
                        // each kind is always shown.
                        if (mWaterRequestError == 0 || mSegmentRequestError == 0) {
                            canvas?.onErrorResult(
                                originTask,
                                originResult,
                                type,
                                algorithmRequestType
                            )
                        }
                        // This repeats the auto-select check above but leaves out the
                        // missWaterMask case.
                        if (mAIDoodleDrawTool.isSelectMagic) {
                            if (CanvasCacheManager.panoramaMask == null || CanvasCacheManager.panoramaMask!!.isEmpty()
                            ) {
                                if (CanvasCacheManager.panoramaMap.isEmpty()) {
                                    if (CanvasCacheManager.waterMask != null) {
                                        if (CanvasCacheManager.waterMask!!.isEmpty()) {
                                            autoSelectPoint()
                                        }
                                    } else {
                                        autoSelectPoint()
                                    }
                                }
                            }
                        }
                        if (algorithmRequestType === CanvasRequestType.FirstSegmentRequest) {
                            this.sendSegmentRequest(false, true, "正在识别画面中的水印", 2500L)
                        }
                        if (algorithmRequestType === CanvasRequestType.WaterMaskRequest) {
                            mWaterRequestError++
                        } else {
                            mSegmentRequestError++
                        }
                    }
                    true
                } else {
                    // Success resets only the counter of the kind that answered; a
                    // FirstSegmentRequest counts as a segment request.
                    if (algorithmRequestType === CanvasRequestType.WaterMaskRequest) {
                        mWaterRequestError = 0
                    } else {
                        mSegmentRequestError = 0
                    }
                    if (originResult is PanoramaSegmentationResult) {
                        mMainHandler.post {
                            canvas?.onRequestFinal()
                            val resultMap = HashMap<Int, Int>()
                            for ((key, value) in originResult.maskTypes) {
                                // hasHuman is raised here when the HUMAN bit test gives exactly 1.
                                // It is lowered below only when the map is empty but mask bytes
                                // arrived.
                                if ((PanoramaSegmentationResult.HUMAN and value.toInt()) == 1) {
                                    CanvasCacheManager.hasHuman = true
                                }
                                // Keys are converted with toInt() before being stored in the cache
                                // map, and values are kept as given.
                                resultMap[key.toInt()] = value
                            }
                            val data = originResult.resultImageData
                            if (resultMap.isEmpty() && (data != null && data.isNotEmpty())) {
                                CanvasCacheManager.hasHuman = false
                            }
                            // The bytes and the map are cached before updatePanorama reads them
                            // back.
                            CanvasCacheManager.setCurrentPanoramMask(data)
                            CanvasCacheManager.panoramaMap = resultMap
                            if (algorithmRequestType === CanvasRequestType.FirstSegmentRequest) {
                                this.sendSegmentRequest(false, true, "正在识别画面中的水印", 2500L)
                            }

                            this.updatePanorama(algorithmRequestType)
                        }
                        true
                    } else if (algorithmRequestType === CanvasRequestType.WaterMaskRequest && originResult is AlgorithmEditResult) {
                        // Caches the bytes and reports the result with texts for both the found
                        // and not-found cases, then paints the mask. If a mask is cached and water
                        // is not yet selected, it auto-selects the mask through action 1 with
                        // true.
                        mMainHandler.post {
                            val maskData = originResult.resultImageData
                            CanvasCacheManager.setCurrentWaterMask(maskData)
                            canvas?.onRequestFinal()
                            this.onDetailResult(
                                algorithmRequestType,
                                CanvasCacheManager.waterMask,
                                "已智能选中水印",
                                "没有识别到水印",
                                1
                            )
                            canvas?.getCanvas()?.updateWaterMask(CanvasCacheManager.waterMask)
                            if (CanvasCacheManager.waterMask != null && !mAIDoodleDrawTool.isSelectWater) {
                                val params = ActionParams.obtain()
                                params.put(ActionKey.Arg1, !mAIDoodleDrawTool.isSelectWater)
                                this.handleAction(1, params)
                                params.recycle()
                            }
                        }
                        true
                    } else {
                        super.onResult(
                            origRequestId,
                            serverCost,
                            originTask,
                            originResult,
                            type,
                            algorithmRequestType
                        )
                    }
                }
            }
        }
    }

    private fun updatePanorama(algorithmRequestType: CanvasRequestType?) {
        // A null cached mask is reported as a failure with extra 2. Otherwise hiding the loading
        // view is posted for a later turn, while the mask and map are painted immediately.
        if (CanvasCacheManager.panoramaMask == null) {
            //没识别出结果
            onDetailResult(
                algorithmRequestType,
                CanvasCacheManager.panoramaMask, "",
                "没有识别成功",
                2
            )
        } else {
            mMainHandler.post { canvas?.handleHideLoadding() }

            canvas?.getCanvas()?.updateSegmentMask(CanvasCacheManager.panoramaMask, CanvasCacheManager.panoramaMap)
        }
    }

    fun isSelectWater() : Boolean {
        return mAIDoodleDrawTool.isSelectWater
    }

    fun updateWaterSelect(isSelect: Boolean) {
        mAIDoodleDrawTool.updateWaterSelect(isSelect)
    }

    fun updatePortraitSelect(isSelect: Boolean) {
        mAIDoodleDrawTool.updatePortraitSelect(isSelect)
    }

    override fun handleResetMask() {
        // Clears the cached eliminate masks through resetEliminate, then deselects both water and
        // portrait on the draw tool.
        resetMask()
        updateWaterSelect(false)
        updatePortraitSelect(false)

    }

    private fun resetMask() {
        CanvasCacheManager.resetEliminate()
    }

    override fun againRequest() {
        sendSegmentRequest(false, false, "", 60000L)
    }
}
