/*
 * Connects the editor's event center to the network request layer for image edits. Request events
 * for each edit type run a handler that reads the current image, masks and mode from the canvas
 * view model and calls the matching method on CanvasRequestV2, with this object as the callback
 * listener. Successful results go to CanvasRequestCacheViewModel, and failures are sent back as
 * empty result events. Security-check replies arrive as JSON, are checked against config switches
 * and a decrypted token, and become pass/fail events. Cancel events set a per-type flag, the next
 * request clears it, and onResult drops any result whose flag is still set.
 */
package com.brarelor.canvas.request

import account.ids.AccountLoginGuard
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import cms.PelreTo as ConfigCenter
import app.logging2.AppLogger
import app.logging2.Logger2
import ai.editor.stat.BrareLorStats
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.LNCanvasView
import com.brarelor.canvas.LNCanvasViewModel
import com.brarelor.canvas.utils.CanvasImageUtils
import com.brarelor.utils.BooleanValueCallback
import com.brarelor.utils.MaxSizeTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventCenter
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventErrorValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventListener
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventRedrawValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventResultValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventSecurityValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Resize
import com.uc.encrypt.EncryptHelper
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject

/**
 * The class registers itself as the listener for every request it starts, so its two onResult
 * overloads are the only way results come back in: one for algorithm results and one for security
 * JSON.
 */
class CanvasRequestViewModel(
    var context: Context,
    var editorContext: EditorSession,
    var canvasViewModel: LNCanvasViewModel
): CanvasRequestListenerV2, CanvasImageRequestListener {

    private val TAG = "CanvasRequestViewModel"
    /**
     * Assigned once in init. Every call site uses ?., so a null here skips the request without
     * sending any event.
     */
    private var requestV2: CanvasRequestV2? = null
    /**
     * Reads the same sessionState as eventCenter below. The rest of the class dispatches through
     * eventCenter or through editorContext.sessionState directly.
     */
    private val event: EditEventCenter = editorContext.sessionState
    /**
     * Each resolution request overwrites this value, and stat reads it later when the result comes
     * in. If a second resolution request starts before the first result returns, the report
     * carries the newer level.
     */
    private var resolution : Resize.Resolution = Resize.Resolution.HIGH_DEFINITION
    private val eventCenter: EditEventCenter = editorContext.sessionState
    /**
     * True for a type means its next result is dropped in onResult. A type that has never been set
     * reads as not cancelled, because isCancelled compares against true.
     */
    private val cancelledFlags = LinkedHashMap<CanvasRequestType, Boolean>()
    private var mCanvasCache: CanvasRequestCacheViewModel? = null

    /**
     * The flag is cleared before anything else, so a cancel left over from an earlier request
     * cannot suppress this one. If the user is not logged in, an empty result value is dispatched
     * on the result key, which still answers the request.
     */
    private val resolutionRequestEventListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        resetCancelledFlag(CanvasRequestType.ResolutionRequest)
        checkLoginAndExecute(
            { handleResolutionRequest(value) },
            { eventCenter.dispatch(EditEventKeys.NOTIFY_RESOLUTION_RESULT, EditEventBaseValue()) }
        )
    }

    // 超分取消事件监听器
    private val resolutionCancelListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        setCancelledFlag(CanvasRequestType.ResolutionRequest, true)
    }

    /**
     * Main detection skips the login gate and goes straight to its handler. The watermark,
     * segment, tag, contour and handwriting listeners do the same.
     */
    private val mainDetectRequestEventListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        resetCancelledFlag(CanvasRequestType.MainDetectRequest)
        handleMainDetectRequest(value)
    }

    // 主体检测取消事件监听器
    private val mainDetectCancelListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        setCancelledFlag(CanvasRequestType.MainDetectRequest, true)
    }

    private val mattingRequestEventListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        resetCancelledFlag(CanvasRequestType.MattingRequest)
        checkLoginAndExecute(
            { handleMattingRequest(value) },
            { eventCenter.dispatch(EditEventKeys.NOTIFY_MAT_RESULT, EditEventBaseValue()) }
        )
    }

    private val waterMarkRequestEventListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        resetCancelledFlag(CanvasRequestType.WaterMaskRequest)
        handleWaterMarkRequest(value)
    }

    // 抠图取消事件监听器
    private val mattingCancelListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        setCancelledFlag(CanvasRequestType.MattingRequest, true)
    }

    // 水印检测取消事件监听器
    private val waterMarkCancelListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        setCancelledFlag(CanvasRequestType.WaterMaskRequest, true)
    }

    private val redrawRequestEventListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        resetCancelledFlag(CanvasRequestType.RedrawRequest)
        checkLoginAndExecute(
            { handleRedrawRequest(value) },
            { eventCenter.dispatch(EditEventKeys.NOTIFY_REDRAW_RESULT, EditEventBaseValue()) }
        )
    }

    // 重绘取消事件监听器
    private val redrawCancelListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        setCancelledFlag(CanvasRequestType.RedrawRequest, true)
    }

    private val eliminateRequestEventListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        resetCancelledFlag(CanvasRequestType.EliminateRequest)
        checkLoginAndExecute(
            { handleEliminateRequest(value) },
            { eventCenter.dispatch(EditEventKeys.NOTIFY_ELIMINATE_RESULT, EditEventBaseValue()) }
        )
    }

    // 橡皮擦取消事件监听器
    private val eliminateCancelListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        setCancelledFlag(CanvasRequestType.EliminateRequest, true)
    }

    /**
     * This listener touches no cancel flag, so security results are never dropped by the
     * cancellation check in onResult.
     */
    private val securityCheckRequestEventListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        handleSecurityCheckRequest(value)
    }

    private val panoramaSegmentRequestEventListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        resetCancelledFlag(CanvasRequestType.SegmentRequest)
        handlePanoramaSegmentRequest(value)
    }

    private val fetchTagRequestEventListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        resetCancelledFlag(CanvasRequestType.FetchTag)
        handleFetchTagRequest(value)
    }

    // 全景分割取消事件监听器
    private val panoramaSegmentCancelListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        setCancelledFlag(CanvasRequestType.SegmentRequest, true)
    }

    // 标签取消事件监听器
    private val fetchTagCancelListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        setCancelledFlag(CanvasRequestType.FetchTag, true)
    }

    private val contourRequestEventListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        resetCancelledFlag(CanvasRequestType.ContourSegmentationRequest)
        handleContourRequest(value)
    }

    // 轮廓分割取消事件监听器
    private val contourRequestCancelListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        setCancelledFlag(CanvasRequestType.ContourSegmentationRequest, true)
    }

    private val expandRequestEventListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        resetCancelledFlag(CanvasRequestType.ExpandRequest)
        checkLoginAndExecute(
            { handleExpandRequest(value) },
            { eventCenter.dispatch(EditEventKeys.NOTIFY_EXPAND_RESULT, EditEventBaseValue()) }
        )
    }

    // 扩图取消事件监听器
    private val expandRequestCancelListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        setCancelledFlag(CanvasRequestType.ExpandRequest, true)
    }



    private val handwritingRequestEventListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        resetCancelledFlag(CanvasRequestType.HandWritingRequest)
        handleHandWritingRequest(value)
    }

    // 手写识别取消事件监听器
    private val handwritingCancelListener: EditEventListener = EditEventListener { keyId: String, value: Any? ->
        setCancelledFlag(CanvasRequestType.HandWritingRequest, true)
    }

    /**
     * requestV2 is created before the listeners are registered, so any handler that runs finds it
     * set. The cache is created last, and handlers reach it only through ?. calls.
     */
    init {
        requestV2 = CanvasRequestV2()
        observeCanvasRequest()
        initCanvasCache(context, editorContext)
    }

    private fun initCanvasCache(context: Context, editorContext: EditorSession){
        mCanvasCache = CanvasRequestCacheViewModel(context, editorContext)
    }

    /**
     * Each request key is paired with its cancel key. Security has only a request key, so it
     * cannot be cancelled.
     */
    private fun observeCanvasRequest() {

        eventCenter.addListener(EditEventKeys.REQUEST_CONTOUR_CANDIDATE, contourRequestEventListener)
        eventCenter.addListener(EditEventKeys.NOTIFY_CONTOUR_CANDIDATE_CANCEL, contourRequestCancelListener)
        // 添加扩图请求监听器
        eventCenter.addListener(EditEventKeys.REQUEST_EXPAND, expandRequestEventListener)
        eventCenter.addListener(EditEventKeys.NOTIFY_EXPAND_CANCEL, expandRequestCancelListener)
        eventCenter.addListener(EditEventKeys.REQUEST_PANORAMA_SEGMENT, panoramaSegmentRequestEventListener)
        eventCenter.addListener(EditEventKeys.NOTIFY_PANORAMA_SEGMENT_REQUEST_CANCEL, panoramaSegmentCancelListener)
        eventCenter.addListener(EditEventKeys.REQUEST_STUDIO_FETCH_TAG, fetchTagRequestEventListener)
        eventCenter.addListener(EditEventKeys.NOTIFY_STUDIO_FETCH_TAG_CANCEL, fetchTagCancelListener)
        eventCenter.addListener(EditEventKeys.REQUEST_RESOLUTION, resolutionRequestEventListener)
        eventCenter.addListener(EditEventKeys.NOTIFY_RESOLUTION_CANCEL, resolutionCancelListener)

        eventCenter.addListener(EditEventKeys.REQUEST_MAIN_DETECTION, mainDetectRequestEventListener)
        eventCenter.addListener(EditEventKeys.NOTIFY_MAIN_DETECTION_CANCEL, mainDetectCancelListener)

        eventCenter.addListener(EditEventKeys.REQUEST_MATTING, mattingRequestEventListener)
        eventCenter.addListener(EditEventKeys.NOTIFY_MATTING_CANCEL, mattingCancelListener)

        eventCenter.addListener(EditEventKeys.REQUEST_WATER_MASK, waterMarkRequestEventListener)
        eventCenter.addListener(EditEventKeys.NOTIFY_WATER_MASK_CANCEL, waterMarkCancelListener)

        eventCenter.addListener(EditEventKeys.REQUEST_REDRAW, redrawRequestEventListener)
        eventCenter.addListener(EditEventKeys.NOTIFY_REDRAW_CANCEL, redrawCancelListener)

        eventCenter.addListener(EditEventKeys.REQUEST_ELIMINATE, eliminateRequestEventListener)
        eventCenter.addListener(EditEventKeys.NOTIFY_ELIMINATE_CANCEL, eliminateCancelListener)

        eventCenter.addListener(EditEventKeys.REQUEST_SECURITY, securityCheckRequestEventListener)
        eventCenter.addListener(EditEventKeys.REQUEST_HAND_WRITING_RECOG, handwritingRequestEventListener)
        eventCenter.addListener(EditEventKeys.NOTIFY_HAND_WRITING_RECOG_CANCEL, handwritingCancelListener)
    }
    /**
     * When the event is enabled and the cache already holds both a segment mask and a dot-line
     * mask for this image key, both are dispatched and no network request is made. For example,
     * key "k" with both paths cached produces a RESULT event, then an EFFECT_RESULT event, then
     * returns.
     */
    private fun handlePanoramaSegmentRequest(value: Any?) {

        if ((value is EditEventBaseValue)) {
            val contentKey = value.currentEditImageKey
            // An empty key returns with no result event, so nothing answers this request.
            if (contentKey.isEmpty()) return

            if(value.enabled){
                val segmentMaskPath = mCanvasCache?.getSegmentMaskPath(contentKey)
                val dotLineMaskPath = mCanvasCache?.getSegmentDotLineMaskPath(contentKey)
                if(!segmentMaskPath.isNullOrEmpty() && !dotLineMaskPath.isNullOrEmpty()){
                    val segmentMapPath = mCanvasCache?.getSegmentMapPath(contentKey)
                    editorContext.sessionState.dispatch(
                        EditEventKeys.NOTIFY_PANORAMA_SEGMENT_RESULT,
                        EditEventResultValue(
                            localResult = segmentMaskPath,
                            localResultMap = segmentMapPath
                        )
                    )
                    editorContext.sessionState.dispatch(
                        EditEventKeys.NOTIFY_PANORAMA_SEGMENT_EFFECT_RESULT,
                        EditEventResultValue(localResult = dotLineMaskPath)
                    )
                    return
                }
            }
            // Reached when caching is disabled or either cached mask is missing. The request
            // carries a 60-second algorithm context and the image key so the result can be matched
            // to its image.
            val type = canvasViewModel.currentEditMode
            val image = canvasViewModel.currentEditImage
            val canvasTool = getStatCanvasTool()
            // With no current image, no request is sent and no event is dispatched.
            image?.let { it ->
                requestV2?.requestPanoramaSegmentation(
                    canvasTool,
                    System.currentTimeMillis(), it, this, type, Algorithm.Context(60L * 1000), CanvasRequestType.SegmentRequest, currentImagePath = contentKey)
            }
        }
    }

    private fun handleFetchTagRequest(value: Any?) {
    }
    /**
     * The edit type sent is always AIStudioTypePartRedraw, whatever currentEditMode is.
     */
    private fun handleContourRequest(value: Any?) {

        if ((value is EditEventBaseValue)) {
            val image = canvasViewModel.currentEditImage
            val canvasTool = getStatCanvasTool()
            image?.let { it ->
                requestV2?.requestContourSegmentation(canvasTool, System.currentTimeMillis(), it, AIStudioEditType.AIStudioTypePartRedraw, this)
            }
        }
    }

    private fun handleWaterMarkRequest(value: Any?) {

        if ((value is EditEventBaseValue)) {
            val image = canvasViewModel.currentEditImage
            val type = canvasViewModel.currentEditMode
            val path = canvasViewModel.inputImagePath
            val canvasTool = getStatCanvasTool()
            // Both the bitmap and its source path are required. If either is null, the handler
            // returns silently.
            if(image == null || path == null){return}
            requestV2?.requestWaterMask(canvasTool, System.currentTimeMillis(), image, type, Algorithm.Context(60L * 1000), this, path)
        }
    }
    private fun handleMainDetectRequest(value: Any?) {

        if ((value is EditEventBaseValue)) {
            val type = canvasViewModel.currentEditMode
            val image = canvasViewModel.currentEditImage
            val canvasTool = getStatCanvasTool()
            image?.let { it ->
                requestV2?.requestMainDetect(canvasTool, System.currentTimeMillis(), it, type, Algorithm.Context(60L * 1000), this)
            }
        }
    }

    /**
     * The erase request sends both the watermark mask and the user mask. Both become null when
     * generateCanvasRequestItem returns null.
     */
    private fun handleEliminateRequest(value: Any?) {

        if ((value is EditEventBaseValue)) {
            val image = canvasViewModel.currentEditImage
            val item = canvasViewModel.generateCanvasRequestItem()
            val canvasTool = getStatCanvasTool()
            image?.let { it ->
                requestV2?.requestErase(canvasTool, System.currentTimeMillis(), it, item?.waterMaskBase64, item?.userMaskBase64,this)
            }
        }
    }

    /**
     * Only an EditEventRedrawValue is accepted, because the prompt comes from that value. Any
     * other value type is ignored with no event.
     */
    private fun handleRedrawRequest(value: Any?) {

        if ((value is EditEventRedrawValue)) {
            val image = canvasViewModel.currentEditImage
            val item = canvasViewModel.generateCanvasRequestItem()
            val canvasTool = getStatCanvasTool()
            image?.let { it ->
                requestV2?.requestRedraw(canvasTool,
                System.currentTimeMillis(), it, item?.userMaskBase64, value.prompt, this)
            }
        }
    }
    /**
     * resolution is assigned before the null-image check, so even a request that stops early
     * changes the level that stat later reports.
     */
    private fun handleResolutionRequest(value: Any?) {

        if ((value is EditEventBaseValue)) {
            resolution = convertResoltuionParm(value)

            val image = canvasViewModel.currentEditImage ?: return

            // 检查图片大小
            val path = canvasViewModel.inputImagePath
            // The error is sent on the same key the success path answers, so whoever is waiting
            // for the result is released.
            if (CanvasImageUtils.isFileSizeExceeded(path, 10f)) {
                // 超过 10MB，直接返回失败
                editorContext.sessionState.dispatch(
                    EditEventKeys.NOTIFY_RESOLUTION_RESULT,
                    EditEventErrorValue("-10", "image is larger than 10MB.")
                )
                return
            }

            // 限制图片尺寸
            val resizeImage = CanvasImageUtils.limitBitmapSize(image, 1f)
            val canvasTool = getStatCanvasTool()
            requestV2?.requestResolution(canvasTool, System.currentTimeMillis(), resizeImage, resolution, this)
        }
    }
    private fun handleMattingRequest(value: Any?) {

        if ((value is EditEventBaseValue)) {
            val image = canvasViewModel.currentEditImage
            val item = canvasViewModel.generateCanvasRequestItem()
            val canvasTool = getStatCanvasTool()
            image?.let { it ->
                requestV2?.requestMatting(canvasTool, System.currentTimeMillis(), it, item?.userMaskBase64, this)
            }
        }
    }
    /**
     * Expand needs both the image and the request item. Shape sizes and the angle are truncated by
     * toInt, so a width of 1023.7 is sent as 1023 and an angle of 44.9 as 44. The center is passed
     * through as is.
     */
    private fun handleExpandRequest(value: Any?) {

        if (value is EditEventBaseValue) {
            val item = canvasViewModel.generateCanvasRequestItem()
            val currentEditImage = canvasViewModel.currentEditImage
            val canvasTool = getStatCanvasTool()

            if (currentEditImage != null && item != null) {
                requestV2?.requestExpand(
                    canvasTool,
                    System.currentTimeMillis(),
                    currentEditImage,
                    Pair(item.shape.x.toInt(), item.shape.y.toInt()),
                    Pair(item.imageShape.x.toInt(), item.imageShape.y.toInt()),
                    Pair(item.center.x, item.center.y),
                    item.angle.toInt(),
                    this
                )
            }
        }
    }

    /**
     * Handwriting uses a 30-second algorithm context, while the other timed requests use 60
     * seconds. The request is sent only when both the image and the path are non-null.
     */
    private fun handleHandWritingRequest(value: Any?) {

        if ((value is EditEventBaseValue)) {
            val image = canvasViewModel.currentEditImage
            val type = canvasViewModel.currentEditMode
            val path = canvasViewModel.inputImagePath
            val canvasTool = getStatCanvasTool()
            image?.let { it ->
                path?.let { p -> requestV2?.requestHandwritingMask(canvasTool, System.currentTimeMillis(), it, type, Algorithm.Context(30L * 1000), this, p) }
            }
        }
    }

    /**
     * Used only on the failure path to choose the result key. Handwriting, fetch-tag and any other
     * type without a branch log a warning and return an empty string.
     */
    private fun convertRequestType(requestType: CanvasRequestType): String {

        return when (requestType) {
            CanvasRequestType.ExpandRequest -> {
                EditEventKeys.NOTIFY_EXPAND_RESULT
            }

            CanvasRequestType.SegmentRequest -> {
                EditEventKeys.NOTIFY_PANORAMA_SEGMENT_REQUEST_RESULT
            }

            CanvasRequestType.ResolutionRequest -> {
                EditEventKeys.NOTIFY_RESOLUTION_RESULT
            }

            CanvasRequestType.MainDetectRequest -> {
                EditEventKeys.NOTIFY_MAIN_DETECTION_RESULT
            }

            CanvasRequestType.MattingRequest -> {
                EditEventKeys.NOTIFY_MAT_RESULT
            }

            CanvasRequestType.WaterMaskRequest -> {
                EditEventKeys.NOTIFY_WATER_MASK_RESULT
            }

            CanvasRequestType.RedrawRequest -> {
                EditEventKeys.NOTIFY_REDRAW_RESULT
            }

            CanvasRequestType.EliminateRequest -> {
                EditEventKeys.NOTIFY_ELIMINATE_RESULT
            }

            CanvasRequestType.ContourSegmentationRequest -> {
                EditEventKeys.NOTIFY_CONTOUR_CANDIDATE_RESULT
            }

            else -> {
                Logger2.logWarning(AppLogger, TAG, "onResult: 未知类型错误")
                ""
            }
        }
    }
    /**
     * The result depends only on which markers LNCanvasView.statList holds. For example, ["pen",
     * "wand"] gives 3, ["pen"] gives 2, ["wand"] gives 1, and an empty list or one with neither
     * marker gives 4.
     */
    private fun getStatCanvasTool(): Int {
        return if(LNCanvasView.statList.isEmpty()){4} else {
            if(LNCanvasView.statList.contains("pen") && LNCanvasView.statList.contains("wand")){
                3
            }
            else if(LNCanvasView.statList.contains("pen")){
                2
            }
            else if(LNCanvasView.statList.contains("wand")){
                1
            }
            else{
                4
            }
        }
    }
    /**
     * Sends a security check for the current image. A config value of 1 uploads the bitmap as is.
     * Otherwise Glide first downsamples it to at most 480 through MaxSizeTransformation, and the
     * request is sent from Glide's ready callback.
     */
    private fun handleSecurityCheckRequest(value: Any?) {
        if ((value !is EditEventSecurityValue)) return
        val session = BrareLorStats.sessionId
        // Uses the event's fid unless it is null or blank, then the history fid, and finally an
        // empty string.
        val fid = if(value.fid?.isNotBlank() == true){ value.fid } else{
            editorContext.history.fid ?: ""
        }
        val canvasTool = getStatCanvasTool()
        // With no current image, the handler returns before any request, so no security result
        // event follows.
        val image = canvasViewModel.currentEditImage ?: return
        if(ConfigCenter.getInt("ai_studio_need_compress_security", 0) == 1){
            requestV2?.requestSecurityCheck(canvasTool, sessionId = session, fid = fid, taskId = "", auditType = value.auditType.toInt(), bitmap = image, listener = this)
        }
        else{
            // Only onResourceReady sends the request. The load runs asynchronously, so the request
            // starts after this method has returned.
            Glide.with(context)
                .asBitmap()
                .load(image)
                .downsample(DownsampleStrategy.AT_MOST)
                .transform(MaxSizeTransformation(480))
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    )
                    {
                        // this@CanvasRequestViewModel is needed because a bare this inside the
                        // object expression refers to the CustomTarget.
                        requestV2?.requestSecurityCheck(canvasTool, sessionId = session, fid = fid, taskId = "", auditType = value.auditType.toInt(), bitmap = resource, listener = this@CanvasRequestViewModel)
                    }

                    // Nothing to release here, because the bitmap is handed straight to the
                    // request in onResourceReady.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }

    /**
     * A result for a cancelled type is dropped and its flag is cleared, so only that one result is
     * ignored. Otherwise success means result.code equals 0, and a null result counts as a
     * failure. Stats are queued, success goes to the cache and failure to handleResultError. Every
     * path returns true.
     */
    override fun onResult(prompt: String?, canvasTool: Int, startTime: Long, commitId: String, serverConsumption: Long, retUrl: String?,
                          task: ImageProcessTask?, result: AlgorithmResult?, type: AIStudioEditType, canvasRequestType: CanvasRequestType, chid: String?): Boolean {

        if(isCancelled(canvasRequestType)){
            Logger2.log(AppLogger, TAG, "${type.name} result ignored due to cancellation")
            resetCancelledFlag(canvasRequestType)
            return true
        }

        val success = result?.code == 0

        // Stats reporting is queued through ThreadManager instead of running inline, so the cache
        // or error dispatch below does not wait for it.
        ThreadManager.post(2) {
            stat(success, startTime, canvasTool, type, result, retUrl, serverConsumption, prompt, canvasRequestType, chid)
        }

        if (success) {
            mCanvasCache?.handleResult(commitId, canvasRequestType, task, result)
        } else {
            handleResultError(canvasRequestType, result)
        }

        return true
    }
    /**
     * Reports only five pairs of edit type and request type: eliminate, super resolution, expand,
     * matting and part redraw. Main detection, watermark, segmentation, contour and handwriting
     * report nothing. The code is 0 when result is null, and the duration is now minus startTime.
     */
    private fun stat(success: Boolean, startTime: Long, canvasTool: Int,editType: AIStudioEditType, result: AlgorithmResult?, retUrl: String?, consumption: Long, prompt:  String?, type: CanvasRequestType, session: String?){

        if(editType == AIStudioEditType.AIStudioTypeEliminate && type == CanvasRequestType.EliminateRequest){
            BrareLorStats.reportEliminateResultExpose(canvasTool,success, editType,result?.errorMessage,if(result !== null)(result.code) else 0, System.currentTimeMillis() - startTime, retUrl, result?.originalImageUrl, consumption,prompt, session)
        }
        else if(editType ==  AIStudioEditType.AIStudioTypeSuperResolution && type == CanvasRequestType.ResolutionRequest){
            // The level comes from the shared resolution field rather than from this result,
            // mapped through convertResoltuionStatParam.
            BrareLorStats.reportClearResultExpose(success,convertResoltuionStatParam(resolution),editType,result?.errorMessage,if(result !== null)(result.code) else 0, System.currentTimeMillis() - startTime, retUrl, result?.originalImageUrl, consumption, prompt, session)
        }
        else if(editType ==  AIStudioEditType.AIStudioTypeExpand && type == CanvasRequestType.ExpandRequest){
            // Sends the first entry of LNCanvasView.expandStatList, or an empty string when the
            // list is empty.
            BrareLorStats.reportExpandResultExpose(success, if(LNCanvasView.expandStatList.isEmpty()){""}else{ LNCanvasView.expandStatList[0]},editType,result?.errorMessage,if(result !== null)(result.code) else 0, System.currentTimeMillis() - startTime, retUrl, result?.originalImageUrl,consumption, prompt, session)
        }
        else if(editType == AIStudioEditType.AIStudioTypeMatting && type == CanvasRequestType.MattingRequest){
            BrareLorStats.reportMatResultExpose(canvasTool, success, editType,result?.errorMessage,if(result !== null)(result.code) else 0, System.currentTimeMillis() - startTime, retUrl, result?.originalImageUrl,consumption, prompt, session)
        }
        else if(editType == AIStudioEditType.AIStudioTypePartRedraw && type == CanvasRequestType.RedrawRequest){
            BrareLorStats.reportCreateStatusExpose(canvasTool,success, editType,result?.errorMessage,if(result !== null)(result.code) else 0, System.currentTimeMillis() - startTime, retUrl, result?.originalImageUrl,consumption, prompt, session)
        }
    }

    /**
     * The failed result is not forwarded. Every failure sends an empty EditEventBaseValue on the
     * type's result key, whatever the error code.
     */
    private fun handleResultError(type: CanvasRequestType, result: AlgorithmResult?) {

        val eventKey = convertRequestType(type)
        
        eventCenter.dispatch(eventKey, EditEventBaseValue())
    }

    /**
     * Maps the panel id to a Resize level. For example, "3x" gives FULL_HIGH_DEFINITION, while a
     * null panel or an unknown id falls back to HIGH_DEFINITION.
     */
    private fun convertResoltuionParm(value: EditEventBaseValue) : Resize.Resolution {
        return when ( value.panel?.panelId) {
            "2x" -> Resize.Resolution.HIGH_DEFINITION
            "3x" -> Resize.Resolution.FULL_HIGH_DEFINITION
            "4x" -> Resize.Resolution.ULTRA_HIGH_DEFINITION
            else -> Resize.Resolution.HIGH_DEFINITION
        }
    }

    /**
     * HIGH_DEFINITION and any unlisted level both report as level_1.
     */
    private fun convertResoltuionStatParam(param: Resize.Resolution) : String {
        return when (param) {
            Resize.Resolution.HIGH_DEFINITION -> "level_1"
            Resize.Resolution.FULL_HIGH_DEFINITION -> "level_2"
            Resize.Resolution.ULTRA_HIGH_DEFINITION -> "level_ai"
            else -> "level_1"
        }
    }

    /**
     * Callback for security checks, keyed by chid. It is separate from the algorithm onResult
     * overload above.
     */
    override fun onResult(chid: String, json: JSONObject?) {
        Logger2.log(AppLogger, TAG, "security onresult: $chid, $json")
        handleSecurityResult(chid, json)

    }

    /**
     * Checks run in a fixed order: the config bypass, then a null reply, then code 1007, then any
     * other non-zero code, then token validation. optInt returns 0 for a missing "code", so a
     * reply without one goes to handleValidJson. Any throwable sends a failure with code -1 when
     * the errcall2 config is 1, which is the default.
     */
    private fun handleSecurityResult(chid: String, json: JSONObject?) {
        try{
            if(disableSecurityCheck()){
                return
            }
            if(json == null){
                handleNullJson()
            }
            else if(json.optInt("code") == 1007){
                handleCode1007()
            }
            else if(json.optInt("code") != 0){
                notifySecurityShow()
            }
            else {
                handleValidJson(chid, json)
            }
        }
        catch (error: Throwable){
            if(ConfigCenter.getInt("aistudio_securitycheck_errcall2", 1) == 1){
                notifySecurityResult(false, -1)
            }
        }

    }

    /**
     * When the config value equals 1, a pass with code 0 is dispatched and true is returned so the
     * caller skips all parsing.
     */
    private fun disableSecurityCheck(): Boolean {
       val disable = ConfigCenter.getInt("enable_aistudio_edit_securitycheck", 0) == 1
        if(disable){
            notifySecurityResult(true, 0)
        }
        return disable
    }

    /**
     * Pass or fail comes from config, which defaults to 1 (pass), and the code is always 0.
     */
    private fun handleCode1007() {
       val result = ConfigCenter.getInt("aistudio_securitycheck_big", 1) == 1
        notifySecurityResult(result, 0)
    }

    /**
     * force_call takes priority and reports a pass. Otherwise errcall1, which defaults to 1,
     * reports a failure with -1. If both are 0, no result event is sent.
     */
    private fun handleNullJson() {
        if(ConfigCenter.getInt("aistudio_securitycheck_force_call", 0) == 1){
            notifySecurityResult(true, 0)
        }
        else if(ConfigCenter.getInt("aistudio_securitycheck_errcall1", 1) == 1) {
            notifySecurityResult(false, -1)
        }
    }

    /**
     * The auth string is decrypted, split on "&" and stripped of empty pieces. The first piece
     * must equal chid, and the second is read as a time compared with currentTimeMillis. For
     * example, with chid "abc": "abc&0" passes because the time is 0, "abc&x" passes because a
     * non-number parses to 0, and "abc" alone shows the security prompt because only one piece
     * remains.
     */
    private fun handleValidJson(chid: String, json: JSONObject){
        val data = json.optJSONObject("data")
        val auth = data?.optString("auth")
        if(auth.isNullOrEmpty()){
            notifySecurityShow()
            return
        }
        // If decrypt returns null, !! throws, and the catch block in handleSecurityResult handles
        // it.
        val decryptStr = EncryptHelper.decrypt(auth)!!
        val resultList = ArrayList<String>()
        val authList = decryptStr.split("&")
        for(item in authList){
            if(item.isNotEmpty()){
                resultList.add(item)
            }
        }
        if(resultList.size <= 1){
            notifySecurityShow()
            return
        }
        val resultName = resultList[0]
        val resultTime = resultList[1].toLongOrNull() ?: 0L
        // A positive time earlier than now fails. A zero time is never compared, so it does not
        // fail on time.
        if(resultName != chid || (resultTime > 0 && resultTime < System.currentTimeMillis())){
            notifySecurityShow()
            return
        }
        else{
            notifySecurityResult(true, 0)
        }
    }

    /**
     * The show event is dispatched before the failure result with code 0, so listeners see the
     * prompt request first.
     */
    private fun notifySecurityShow() {
        editorContext.sessionState.dispatch(EditEventKeys.NOTIFY_SECURITY_SHOW, EditEventSecurityValue())
        notifySecurityResult(false, 0)
    }

    /**
     * Both fields are sent as strings, for example "true" and "0".
     */
    private fun notifySecurityResult(result: Boolean, code: Int) {
        editorContext.sessionState.dispatch(
            EditEventKeys.NOTIFY_SECURITY_RESULT,
            EditEventSecurityValue(resultState = result.toString(), resultCode = code.toString())
        )
    }

    /**
     * The request runs only from the callback passed to AccountLoginGuard.ensureLogin, and the
     * else branch runs the caller's fallback.
     */
    private fun checkLoginAndExecute(onLoggedIn: () -> Unit, onNotLoggedIn: () -> Unit) {
        val onLoginResult: (Boolean) -> Unit = {
            if (it) {
                onLoggedIn()
            } else {
                onNotLoggedIn()
            }
        }
        AccountLoginGuard.ensureLogin(BooleanValueCallback(onLoginResult))
    }

    // 取消标志设置方法
    private fun setCancelledFlag(type: CanvasRequestType, cancelled: Boolean) {
        cancelledFlags[type] = cancelled
        // Logged so the point where a later result will be dropped can be traced.
        Logger2.log(AppLogger, TAG, "${type.name} cancelled flag set to: $cancelled")
    }

    private fun resetCancelledFlag(type: CanvasRequestType) {
        // Writes false rather than removing the key. isCancelled treats both the same way.
        cancelledFlags[type] = false
    }

    private fun isCancelled(type: CanvasRequestType): Boolean {
        // A missing key gives null, which is not true, so a type that has never been set counts as
        // not cancelled.
        return cancelledFlags[type] == true
    }

}
