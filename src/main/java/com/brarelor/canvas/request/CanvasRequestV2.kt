/*
 * Sends image-editing requests for a canvas editor onto a background coroutine scope and reports
 * outcomes to a listener. Most request methods follow the same steps. They record a start time,
 * report a null bitmap at once as an empty result through onRequestResult, build the algorithm
 * object for their edit, and launch a helper only when the bitmap width is positive. Every launch
 * uses the one shared scope, so close() cancels requests still in flight and any started later.
 * The null-bitmap path reaches the listener through onRequestResult, which switches to the main
 * thread before calling notifyRequestResult.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import android.text.TextUtils
import com.brarelor.canvas.AIStudioEditType
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.ContourSegmentation
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.FetchTag
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.HandwritingSegmentation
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

class CanvasRequestV2 {
    /**
     * Scope shared by every launch in this class, running on the Default dispatcher. The
     * CoroutineExceptionHandler receives uncaught exceptions from launched coroutines and does
     * nothing with them, so they are not passed on to the thread's default handler.
     */
    private val scope = CoroutineScope(Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })
    /**
     * 30 * 1000 gives 30,000 milliseconds. Read from outside only through getTIMEOUT30s().
     */
    private val TIMEOUT30s = 30 * 1000L
    /**
     * 60 * 1000 gives 60,000 milliseconds. Read from outside only through getTIMEOUT60s().
     */
    private val TIMEOUT60s = 60 * 1000L


    // Delivers the request result on the main thread.
    suspend fun onRequestResult(
        prompt: String?,
        canvasTool: Int,
        startTime: Long,
        commitId: String,
        serverConsumption: Long,
        retUrl: String?,
        task: ImageProcessTask?,
        listener: CanvasRequestListenerV2?,
        result: AlgorithmEditResult?,
        editType: AIStudioEditType,
        canvasRequestType: CanvasRequestType,
        chid: String?,
    ) = withContext(Dispatchers.Main) {
        // Arguments are passed on in a different order, with the listener moved to the front.
        // Because withContext suspends, the calling coroutine continues on its own dispatcher only
        // after notifyRequestResult has returned on the main thread.
        notifyRequestResult(listener, prompt, canvasTool, startTime, commitId, serverConsumption, retUrl, task, result, editType, canvasRequestType, chid)
    }

    fun close() {
        // Cancels the shared scope. Running coroutines stop at their next suspension point. A
        // launch on a cancelled scope never runs its body, so request methods called after close()
        // report nothing, not even the null-bitmap result.
        scope.cancel()
    }

    fun getScope(): CoroutineScope {
        // Hands out the same scope, so anything launched on it from outside is also cancelled by
        // close().
        return scope
    }

    fun getTIMEOUT30s(): Long {
        return TIMEOUT30s
    }

    fun getTIMEOUT60s(): Long {
        return TIMEOUT60s
    }

    fun requestContourSegmentation(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        type: AIStudioEditType,
        listener: CanvasRequestListenerV2,
    ) {
        // Wall-clock mark taken before any work. On the null path, serverConsumption is the
        // current time minus this mark, which only covers the delay until the coroutine runs,
        // since no algorithm is called.
        val beforeRequesTime = System.currentTimeMillis()
        if (bitmap == null) {//这里两种情况
            scope.launch {
                // On this path the listener receives an empty prompt, commitId and chid, with null
                // retUrl, task and result. ContourSegmentationRequest is fixed as the request
                // type, and the caller's edit type is passed through.
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    System.currentTimeMillis() - beforeRequesTime,
                    null,
                    null,
                    listener,
                    null,
                    type,
                    CanvasRequestType.ContourSegmentationRequest,
                    ""
                )
            }
            return
        }
        // The context and the ContourSegmentation instance are created once per call and captured
        // by doEdit, so the launch from this call uses exactly these instances.
        val algorithmContext = Algorithm.Context(5000)
        val contourSegmentation = ContourSegmentation()
        // Local helper. A null source skips the launch and yields null. Otherwise it launches
        // runContourSegmentation with the captured state and the start marks and yields the Job,
        // which the caller ignores.
        fun doEdit(source: Bitmap?) = source?.let {
            scope.launch {
                runContourSegmentation(
                    it,
                    algorithmContext,
                    contourSegmentation,
                    canvasTool,
                    startTime,
                    beforeRequesTime,
                    listener,
                    type
                )
            }
        }
        // takeIf turns a zero-width bitmap into null, so doEdit launches nothing. Unlike the
        // null-bitmap branch, this method then delivers no result to the listener.
        doEdit(bitmap.takeIf { it.width > 0 })
    }

    fun requestErase(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        watermarkMaskBase64: String?,
        userMaskBase64: String?,
        listener: CanvasRequestListenerV2,
    ) {
        val beforeRequesTime = System.currentTimeMillis()
        if (bitmap == null) {//这里两种情况
            scope.launch {
                // Unlike the other null branches, retUrl is an empty string here instead of null.
                // The edit and request types are fixed to the eliminate pair, because this method
                // takes no type parameter.
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    System.currentTimeMillis() - beforeRequesTime,
                    "",
                    null,
                    listener,
                    null,
                    AIStudioEditType.AIStudioTypeEliminate,
                    CanvasRequestType.EliminateRequest,
                    ""
                )
            }
            return
        }

        fun doEdit(source: Bitmap?) {
            source?.let {
                scope.launch {
                    // Both mask strings are passed on unchanged and may be null. Only the bitmap
                    // is checked before launching.
                    runErase(watermarkMaskBase64, userMaskBase64, it, canvasTool, startTime, beforeRequesTime, listener)
                }
            }
        }
        doEdit(bitmap.takeIf { it.width > 0 })
    }

    fun requestExpand(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap,
        outpainting_shape: Pair<Int, Int>,
        outpainting_ori_image_shape: Pair<Int, Int>,
        outpainting_central_point_location: Pair<Float, Float>,
        roration: Int,
        listener: CanvasRequestListenerV2,
    ) {
        // The bitmap parameter is non-nullable, so this method has no null branch. The only case
        // that launches nothing is a bitmap of zero width.
        val beforeRequesTime = System.currentTimeMillis()
        // The target shape, the original image shape, the center point and the rotation are packed
        // into one Outpainting object. It is built before the width check, so it is created even
        // when nothing is launched.
        val expand = Outpainting(
            shape = outpainting_shape,
            imageShape = outpainting_ori_image_shape,
            center = outpainting_central_point_location,
            angle = roration
        )
        fun doEdit(source: Bitmap?) {
            source?.let {
                scope.launch {
                    runExpand(it, expand, canvasTool, startTime, beforeRequesTime, listener)
                }
            }
        }
        doEdit(bitmap.takeIf { it.width > 0 })
    }

    fun requestFetchTag(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        listener: CanvasRequestListenerV2,
        editType: AIStudioEditType,
        context: Algorithm.Context?,
        requestType: CanvasRequestType,
        currentImagePath: String,
    ) {
        val beforeRequesTime = System.currentTimeMillis()
        // FetchTag is created before the null check, so the null path builds it too, although it
        // then goes unused.
        val fetchTag = FetchTag()
        if (bitmap == null) {//这里两种情况
            scope.launch {
                // Edit type and request type come from the caller here instead of being fixed, so
                // the null result carries whatever pair the caller passed.
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    System.currentTimeMillis() - beforeRequesTime,
                    null,
                    null,
                    listener,
                    null,
                    editType,
                    requestType,
                    ""
                )
            }
            return
        }
        fun doEdit(source: Bitmap?) {
            source?.let {
                scope.launch {
                    // The bitmap, the FetchTag instance, the image path, both time marks and the
                    // caller's types are handed to requestFetchTagResult on the shared scope.
                    requestFetchTagResult(it, fetchTag, canvasTool, startTime, currentImagePath, beforeRequesTime, listener, editType, requestType)
                }
            }
        }
        doEdit(bitmap.takeIf { it.width > 0 })
    }

    fun requestHandwritingMask(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        type: AIStudioEditType,
        context: Algorithm.Context?,
        listener: CanvasRequestListenerV2,
        currentImagePath: String,
    ) {
        val beforeRequesTime = System.currentTimeMillis()
        if (bitmap == null) {
            scope.launch {
                // HandWritingRequest is fixed as the request type. The edit type is whatever the
                // caller passed.
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    System.currentTimeMillis() - beforeRequesTime,
                    null,
                    null,
                    listener,
                    null,
                    type,
                    CanvasRequestType.HandWritingRequest,
                    ""
                )
            }
            return
        }

        // A HandwritingSegmentation instance, held in a variable named watermarkDeletion. It is
        // created only after the bitmap has passed the null check.
        val watermarkDeletion = HandwritingSegmentation()

        fun doEdit(source: Bitmap?) {
            source?.let {
                scope.launch {
                    // The caller's context, which may be null, and currentImagePath go to
                    // requestHandwritingMaskResult together with the segmentation instance.
                    requestHandwritingMaskResult(it, context, watermarkDeletion, canvasTool, startTime, currentImagePath, beforeRequesTime, listener, type)
                }
            }
        }
        doEdit(bitmap.takeIf { it.width > 0 })
    }

    fun requestMainDetect(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        type: AIStudioEditType,
        context: Algorithm.Context?,
        listener: CanvasRequestListenerV2,
    ) {
        val beforeRequesTime = System.currentTimeMillis()
        if (bitmap == null) {
            scope.launch {
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    System.currentTimeMillis() - beforeRequesTime,
                    null,
                    null,
                    listener,
                    null,
                    type,
                    CanvasRequestType.MainDetectRequest,
                    ""
                )
            }
            return
        }

        // A MainDetect instance, again held under the name watermarkDeletion. It is built only
        // once the bitmap is non-null.
        val watermarkDeletion = MainDetect()

        fun doEdit(source: Bitmap?) {
            source?.let {
                scope.launch {
                    // This helper takes no image path, unlike the handwriting and watermark
                    // helpers.
                    requestMainDetectResult(it, context, watermarkDeletion, canvasTool, startTime, beforeRequesTime, listener, type)
                }
            }
        }
        doEdit(bitmap.takeIf { it.width > 0 })
    }

    fun requestMatting(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        maskImageBase64: String?,
        listener: CanvasRequestListenerV2,
    ) {
        val beforeRequesTime = System.currentTimeMillis()
        if (bitmap == null) {//这里两种情况
            scope.launch {
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    System.currentTimeMillis() - beforeRequesTime,
                    null,
                    null,
                    listener,
                    null,
                    AIStudioEditType.AIStudioTypeMatting,
                    CanvasRequestType.MattingRequest,
                    ""
                )
            }
            return
        }

        // Matting wraps the optional mask string. It is built only once the bitmap is known to be
        // non-null.
        val matting = Matting(maskImageBase64)

        fun doEdit(source: Bitmap?) {
            source?.let {
                scope.launch {
                    // The Matting object carries the mask, so only the bitmap, the time marks and
                    // the listener are passed alongside it.
                    requestMattingResult(it, matting, canvasTool, startTime, beforeRequesTime, listener)
                }
            }
        }
        doEdit(bitmap.takeIf { it.width > 0 })
    }

    fun requestPanoramaSegmentation(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        listener: CanvasRequestListenerV2,
        editType: AIStudioEditType,
        context: Algorithm.Context?,
        requestType: CanvasRequestType,
        currentImagePath: String,
    ) {
        val beforeRequesTime = System.currentTimeMillis()
        // PanoramaSegmentation is created before the null check, so it exists on both paths.
        val watermarkDeletion = PanoramaSegmentation()

        if (bitmap == null) {//这里两种情况
            scope.launch {
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    System.currentTimeMillis() - beforeRequesTime,
                    null,
                    null,
                    listener,
                    null,
                    editType,
                    requestType,
                    ""
                )
            }
            return
        }

        fun doEdit(source: Bitmap?) {
            source?.let {
                scope.launch {
                    // The caller's edit type and request type are passed on, so the same
                    // segmentation can be reported under different request kinds.
                    requestPanoramaSegmentationResult(
                        it, context, watermarkDeletion, canvasTool, startTime, currentImagePath,
                        beforeRequesTime, listener, editType, requestType
                    )
                }
            }
        }
        doEdit(bitmap.takeIf { it.width > 0 })
    }

    fun requestRedraw(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        maskImageBase64: String?,
        prompt: String?,
        listener: CanvasRequestListenerV2,
    ) {
        val beforeRequesTime = System.currentTimeMillis()
        if (bitmap == null) {//这里两种情况
            scope.launch {
                // The caller's prompt is reported here instead of an empty string. It may itself
                // be null.
                onRequestResult(
                    prompt,
                    canvasTool,
                    startTime,
                    "",
                    System.currentTimeMillis() - beforeRequesTime,
                    null,
                    null,
                    listener,
                    null,
                    AIStudioEditType.AIStudioTypePartRedraw,
                    CanvasRequestType.RedrawRequest,
                    ""
                )
            }
            return
        }

        // TextUtils.isEmpty is true for both null and "", so a missing or empty mask selects
        // PromptEdit(prompt). For example, a null mask with prompt "sky" gives PromptEdit("sky"),
        // while any non-empty mask gives Redraw(prompt, mask).
        val redraw =
            if (!TextUtils.isEmpty(maskImageBase64)) Redraw(prompt, maskImageBase64) else PromptEdit(
                prompt
            )

        fun doEdit(source: Bitmap?) {
            source?.let {
                scope.launch {
                    // runRedraw receives this request object as its first argument, along with the
                    // prompt, whichever of Redraw or PromptEdit was chosen.
                    runRedraw(this@CanvasRequestV2, it, redraw, prompt, canvasTool, startTime, beforeRequesTime, listener)
                }
            }
        }

        doEdit(bitmap.takeIf { it.width > 0 })
    }

    fun requestResolution(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        resolution: Resize.Resolution,
        listener: CanvasRequestListenerV2,
    ) {
        val beforeRequesTime = System.currentTimeMillis()
        // The Resize object is built from the requested resolution before the null check, so it is
        // created even when the bitmap is null.
        val redraw = Resize(
            resolution = resolution,
        )
        if (bitmap == null) {//这里两种情况
            scope.launch {
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    System.currentTimeMillis() - beforeRequesTime,
                    null,
                    null,
                    listener,
                    null,
                    AIStudioEditType.AIStudioTypeSuperResolution,
                    CanvasRequestType.ResolutionRequest,
                    ""
                )
            }
            return
        }
        fun doEdit(source: Bitmap?) {
            source?.let {
                scope.launch {
                    // runResolution gets this request object and the start time but not
                    // beforeRequesTime, unlike the other edit helpers.
                    runResolution(this@CanvasRequestV2, it, redraw, canvasTool, startTime, listener)
                }
            }
        }
        doEdit(bitmap.takeIf { it.width > 0 })
    }

    fun requestSecurityCheck(
        canvasTool: Int,
        sessionId: String?,
        fid: String,
        taskId: String,
        auditType: Int,
        bitmap: Bitmap?,
        listener: CanvasImageRequestListener,
    ) {
        // This method records no time mark and does not use onRequestResult. A null bitmap calls
        // the runSecurityCheck overload that takes only the listener, a CanvasImageRequestListener
        // instead of CanvasRequestListenerV2.
        if (bitmap == null) {//这里两种情况
            scope.launch {
                runSecurityCheck(listener)
            }
            return
        }
        fun doEdit(source: Bitmap?) {
            source?.let {
                scope.launch {
                    // sessionId may be null. fid, taskId and auditType are passed on unchanged to
                    // the bitmap overload of runSecurityCheck.
                    runSecurityCheck(it, sessionId, fid, taskId, auditType, listener)
                }
            }
        }
        doEdit(bitmap.takeIf { it.width > 0 })
    }

    fun requestWaterMask(
        canvasTool: Int,
        startTime: Long,
        bitmap: Bitmap?,
        type: AIStudioEditType,
        context: Algorithm.Context?,
        listener: CanvasRequestListenerV2,
        currentImagePath: String,
    ) {
        val beforeRequesTime = System.currentTimeMillis()
        if (bitmap == null) {//这里两种情况
            scope.launch {
                onRequestResult(
                    "",
                    canvasTool,
                    startTime,
                    "",
                    System.currentTimeMillis() - beforeRequesTime,
                    null,
                    null,
                    listener,
                    null,
                    type,
                    CanvasRequestType.WaterMaskRequest,
                    ""
                )
            }
            return
        }

        // A WatermarkSegmentation instance, created only after the bitmap has passed the null
        // check.
        val watermarkDeletion = WatermarkSegmentation()

        fun doEdit(source: Bitmap?) {
            source?.let {
                scope.launch {
                    // Like runRedraw and runResolution, runWaterMask takes this request object
                    // explicitly. It also gets the caller's context, which may be null, and
                    // currentImagePath.
                    runWaterMask(
                        this@CanvasRequestV2, it, context, watermarkDeletion, canvasTool, startTime, currentImagePath,
                        beforeRequesTime, listener, type
                    )
                }
            }
        }
        // As in the other request methods, a zero-width bitmap becomes null here, so no watermark
        // request is launched and no result is reported from this method.
        doEdit(bitmap.takeIf { it.width > 0 })
    }

}
