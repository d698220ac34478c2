/*
 * Runs image-editing algorithm requests as coroutines on a background dispatcher and delivers each
 * outcome to a listener on the main thread. Most request methods follow the same path. A null
 * bitmap is answered with an empty result through onRequestResult. Otherwise the method builds its
 * algorithm object and, for a bitmap of positive width, launches the matching run function in the
 * shared scope. Every coroutine lives in one scope whose exception handler discards uncaught
 * errors, so close cancels all pending requests together, and launches made after it do not run.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import android.text.TextUtils
import com.brarelor.canvas.AIStudioEditType
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.ContourSegmentation
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.FetchTag
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.MainDetect
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Matting
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Outpainting
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PanoramaSegmentation
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PromptEdit
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Redraw
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Resize
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.WatermarkSegmentation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 发起算法请求，并在主线程回调结果。
 */
class CanvasRequest(var history: EditHistory) {

    /** used for cancel all coroutine tasks */
    val scope = CoroutineScope(
        Dispatchers.Default + CoroutineExceptionHandler { _, _ -> }
    )

    /**
     * Cancels the shared scope, stopping every request still running. The scope cannot be
     * restarted, so this must be the last call on the instance.
     */
    fun close() {
        scope.cancel()
    }

    /**
     * Switches to the main dispatcher before calling the listener, so callers always receive
     * onResult on the main thread even though the work runs on Dispatchers.Default. Each request
     * method's empty-result path ends here.
     */
    private suspend fun onRequestResult(
        uuid: String,
        taskId: Long,
        processTask: ImageProcessTask?,
        listener: CanvasRequestListener,
        result: AlgorithmEditResult?,
        algorithmEditType: AIStudioEditType,
        canvasReqType: CanvasRequestType
    ) = withContext(Dispatchers.Main) {
        listener.onResult(
            uuid, taskId, processTask, result, algorithmEditType, canvasReqType
        )
    }

    /**
     * 主体检测
     */
    fun requestMainDetect(
        bitmap: Bitmap?,
        type: AIStudioEditType,
        context: Algorithm.Context?,
        listener: CanvasRequestListener
    ) {
        // A null bitmap still gets one asynchronous callback: an empty uuid, task id 0, and null
        // task and result, tagged with the caller's edit type and the main-detect request type.
        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    "",
                    0,
                    null,
                    listener,
                    null,
                    type,
                    CanvasRequestType.MainDetectRequest
                )
            }
            return
        }
        val mainDetect = MainDetect()  // for main detect
        // Only a bitmap whose width is above 0 is launched. A bitmap with width 0 passes the null
        // check but launches nothing.
        bitmap?.takeIf {
            it.width > 0
        }?.let { bitmap ->
            scope.launch {
                // Inside launch, `this` is the CoroutineScope, so the outer request object is
                // passed explicitly as this@CanvasRequest.
                runMainDetect(
                    bitmap,
                    context,
                    mainDetect,
                    this@CanvasRequest,
                    listener,
                    type,

                )
            }
        }
    }

    /** 一键抠图 */
    fun requestMatting(
        bitmap: Bitmap?,
        maskImageBase64: String?,
        listener: CanvasRequestListener,
    ) {
        // The empty result is fixed to the matting edit type and matting request type, since this
        // method takes no type arguments.
        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    "",
                    0,
                    null,
                    listener,
                    null,
                    AIStudioEditType.AIStudioTypeMatting,
                    CanvasRequestType.MattingRequest
                )
            }
            return
        }
        // The mask string goes into the Matting object rather than to runMatting, so a null mask
        // is handed on as it is.
        val matting = Matting(maskImageBase64)  // for matting
        bitmap?.takeIf {
            it.width > 0
        }?.let { bitmap ->
            scope.launch { runMatting(bitmap, this@CanvasRequest, matting, listener) }
        }
    }

    /**
     * Unlike most request methods, the edit type and request type both come from the caller, and
     * the empty-result path echoes both back unchanged.
     */
    fun requestFetchTag(
        bitmap: Bitmap?,
        listener: CanvasRequestListener,
        editType: AIStudioEditType,
        context: Algorithm.Context?,
        requestType: CanvasRequestType
    ) {
        val uuid = ""
        val fetchTagEdit = FetchTag() // for fetch tag

        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    uuid,
                    0,
                    null,
                    listener,
                    null,
                    editType,
                    requestType
                )
            }
            return
        }

        bitmap?.takeIf {
            it.width > 0
        }?.let { bitmap ->
            scope.launch {
                runFetchTag(
                    bitmap,
                    context,
                    fetchTagEdit,
                    listener,
                    editType,
                    requestType
                )
            }
        }
    }


    /** 智能抹除 */
    fun requestErase(
        bitmap: Bitmap?,
        watermarkMaskBase64: ByteArray?,
        userMaskBase64: String?,
        listener: CanvasRequestListener,
    ) {
        // Erase builds no algorithm object. Both masks go straight to runErase, and the empty
        // result always carries the eliminate types.
        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    "", 0, null,
                    listener, null,
                    AIStudioEditType.AIStudioTypeEliminate, CanvasRequestType.EliminateRequest
                )
            }
            return
        }
        bitmap?.takeIf {
            it.width > 0
        }?.let { bitmap ->
            scope.launch {
                runErase(
                    watermarkMaskBase64,
                    userMaskBase64,
                    bitmap,
                    listener
                )
            }
        }
    }

    /** AI 拓图 */
    fun requestExpand(
        bitmap: Bitmap,
        outpainting_shape: Pair<Int, Int>,
        outpainting_ori_image_shape: Pair<Int, Int>,
        outpainting_central_point_location: Pair<Float, Float>,
        roration: Int,
        listener: CanvasRequestListener
    ) {
        // The bitmap parameter is non-null, so this method has no empty-result path. The
        // Outpainting object is built from the caller's shapes, centre point and rotation before
        // any check.
        val expand = Outpainting(
            outpainting_shape,
            outpainting_ori_image_shape,
            outpainting_central_point_location,
            roration
        )
        // As in the other requests, a bitmap with width 0 or less launches nothing.
        bitmap?.takeIf {
            it.width > 0
        }?.let { bitmap ->
            scope.launch {
                runExpand(bitmap, expand, listener)
            }
        }
    }


    /** AI 重绘 or 编辑 */
    fun requestRedraw(
        bitmap: Bitmap?,
        maskImageBase64: String?,
        prompt: String?,
        listener: CanvasRequestListener
    ) {
        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    "", 0, null, listener, null,
                    AIStudioEditType.AIStudioTypePartRedraw, CanvasRequestType.RedrawRequest
                )
            }
            return
        }
        // TextUtils.isEmpty is true for both null and "". A mask such as "abc" selects Redraw with
        // the prompt and mask. A null or empty mask selects PromptEdit with the prompt alone.
        val redraw: Algorithm<AlgorithmEditResult> =
            if (!TextUtils.isEmpty(maskImageBase64)) Redraw(prompt, maskImageBase64)
            else PromptEdit(prompt)  // for redraw&prompt
        bitmap?.takeIf { it.width > 0 }
            ?.let { it ->
                scope.launch {
                    runRedraw(it, this@CanvasRequest, redraw, listener)
                }
            }
    }

    /* 安全性检测 */
    fun requestSecurityCheck(
        sessionId: String?,
        fid: String,
        taskId: String,
        auditType: Int,
        bitmap: Bitmap?,
        listener: CanvasImageRequestListener,
    ) {
        // The security check reports through a CanvasImageRequestListener, so its empty case goes
        // through notifyEmptySecurityResult instead of onRequestResult.
        if (bitmap == null) {
            scope.launch {
                notifyEmptySecurityResult(listener)
            }
            return
        }

        bitmap?.takeIf { it.width > 0 }
            ?.let { bitmap ->
                scope.launch {
                    // Session id, fid, task id and audit type are passed through untouched; no
                    // algorithm object is built here.
                    runSecurityCheck(bitmap, sessionId, fid, taskId, auditType, listener)
                }
            }
    }

    /** 去水印 */
    fun requestWaterMask(
        bitmap: Bitmap?,
        type: AIStudioEditType,
        context: Algorithm.Context?,
        listener: CanvasRequestListener,
        currentImagePath: String
    ) {
        // The empty result echoes the caller's edit type but always uses the watermark request
        // type.
        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    "", 0, null,
                    listener, null,
                    type, CanvasRequestType.WaterMaskRequest
                )
            }
            return
        }
        val waterMaskEdit = WatermarkSegmentation()  // for WaterMask common code

        bitmap?.takeIf {
            it.width > 0
        }?.let { bitmap ->
            scope.launch { runWaterMask(bitmap, context, waterMaskEdit, listener, aiEditType = type) }
        }
    }

    /** 画幅调整 */
    fun requestResize(
        listener: CanvasRequestListener, requestType: CanvasRequestType,
        type: AIStudioEditType
    ) {
        // Resize starts no algorithm. It only posts an empty result with the caller's types, still
        // delivered asynchronously on the main thread.
        scope.launch {
            onRequestResult("", 0, null, listener, null, type, requestType)
        }
    }

    /** 清晰度超分 */
    fun requestResolution(
        bitmap: Bitmap?,
        resolution: Resize.Resolution,
        listener: CanvasRequestListener
    ) {
        // Resize is constructed before the null check, so it is built even when the empty-result
        // path is taken.
        val resize = Resize(resolution)
        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    "", 0, null, listener, null,
                    AIStudioEditType.AIStudioTypeSuperResolution,
                    CanvasRequestType.ResolutionRequest
                )
            }
            return
        }
        bitmap?.takeIf { it.width > 0 }?.let { bitmap ->
            scope.launch {
                runResolution(bitmap, this@CanvasRequest, resize, listener)
            }
        }
    }

    /** contour segmentation */
    fun requestContourSegmentation(
        bitmap: Bitmap?,
        type: AIStudioEditType,
        listener: CanvasRequestListener
    ) {
        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    "", 0, null,
                    listener, null,
                    type, CanvasRequestType.ContourSegmentationRequest
                )
            }
            return
        }
        // This request ignores any caller context and always uses a fresh Algorithm.Context
        // created from the constant 5000L.
        val bean = Algorithm.Context(5000L)
        val contourSegmentationEdit = ContourSegmentation()  // for contourSegmentation
        bitmap?.takeIf {
            it.width > 0
        }?.let { bitmap ->
            scope.launch {
                runContourSegmentation(
                    bitmap,
                    bean,
                    contourSegmentationEdit,
                    listener,
                    type
                )
            }
        }
    }

    fun requestPanoramaSegmentation(
        bitmap: Bitmap?,
        listener: CanvasRequestListener,
        editType: AIStudioEditType,
        context: Algorithm.Context?,
        requestType: CanvasRequestType
    ) {
        // As in requestFetchTag, the caller chooses both edit and request type, and the empty uuid
        // is reused for the empty-result callback.
        val panoramaEdit = PanoramaSegmentation()  // for Panorama
        val uuid = ""
        if (bitmap == null) {
            scope.launch {
                onRequestResult(uuid, 0, null, listener, null, editType, requestType)
            }
            return
        }
        bitmap?.takeIf {
            it.width > 0
        }?.let { bitmap ->
            scope.launch {
                runPanoramaSegmentation(
                    bitmap,
                    context,
                    panoramaEdit,
                    this@CanvasRequest,
                    listener,
                    editType,
                    requestType
                )
            }
        }
    }
}
