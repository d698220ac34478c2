/*
 * Drives an image-editing canvas view from events on the editor session's event center. Once the
 * loading view reports it is shown, it builds an LNCanvasContentView inside parentView. It loads
 * the starting image from cloud-drive prompt requests, a URL, a local source or a history fid,
 * scales each decoded bitmap on a worker thread, and hands it to the view on the main thread. Two
 * groups of listeners are registered. Init listeners mostly record mode, tool config and pending
 * detection requests before the view is ready, and update listeners, added after the view is set
 * up, forward tool results, mask toggles, undo/redo, rotation and compare requests to it. Canvas
 * callbacks come back through SurfaceTextureCallback and are re-dispatched as session events,
 * while atomic flags coordinate parallel loads and fileSizeBytes tracks the size of the last
 * loaded image.
 */
package com.brarelor.canvas

import app.callbacks2.SecurityCheckCallback
import urlutil.isHttpUrl
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout
import app.logging2.AppLogger
import cms.PelreTo
import com.brarelor.AIStudioMainConfig
import com.brarelor.canvas.request.CanvasRequestViewModel
import com.brarelor.canvas.utils.CanvasImageUtils
import com.brarelor.canvas.utils.CanvasToolConfigModel
import com.brarelor.canvas.utils.FileUtil
import com.brarelor.panel.edit.viewmodel.LoadingOverlayController
import com.talvovex.home.FidGlideUrl
import com.talvovex.home.UrlModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventActionValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventCenter
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventCompareValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventImageUpdateValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventListener
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventResultValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventSecurityValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventToolValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventUpdateValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditCommit2
import com.bririlin.kmp_ai_studio.image_editor.render.layout.LayoutNode
import com.alrivik.ui.resource.ResourceUtil
import image.result.AsResult
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Property initializers and the three init blocks run in textual order, so any code reached from
 * an init block can only rely on fields declared above it. A null mInputConfig means no route
 * source or prompt is read, and only the history fid can supply the image.
 */
class LNCanvasViewModel(
    private val context: Context,
    private val editorContext: EditorSession,
    private val parentView: FrameLayout,
    private val mInputConfig: AIStudioMainConfig? = null
) : SurfaceTextureCallback {

    /**
     * Null until the loading callback creates the view and again after release; every view call
     * goes through a safe call, so events arriving outside that window are dropped.
     */
    internal var canvasView: LNCanvasContentView? = null

    private val TAG = "LNCanvasViewModel"

    // 图片相关
    private var mInputImagePath: String? = null  // 输入图片，可能本地uri，可能url
    /**
     * Image key of the current history commit, set only when the route gave no source.
     */
    private var mFidImagePath: String? = null  // 输入图片，fid
    /**
     * Set to each generated result path by updateImagePath; it stays null until a tool result
     * arrives.
     */
    private var mFinalImagePath: String? = null
    /**
     * The first image loaded through the local branch of setupCanvas; tool results never overwrite
     * it, and the cloud branch never sets it.
     */
    private var mOriginalImagePath: String? = null
    private var mFileCache: FileUtil? = null

    // 水印
    private var isInitWaterMarkRequest = false
    // 主体检测
    private var isInitMainDetectRequest = false

    /**
     * View updates coming from Glide callbacks and worker threads are posted here so they run on
     * the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var mEventCenter = editorContext.sessionState

    /**
     * Recorded by the init listener before the view exists and applied by setupCanvas; it stays
     * AIStudioTypeNull if no init event came.
     */
    private var initMode = AIStudioEditType.AIStudioTypeNull
    /**
     * Same pattern for the tool config, which is also passed to every setupCanvas call on the
     * view, so later image loads reuse it.
     */
    private var initToolConfig = AICanvasToolConfig()


    // 处理 loading
    private var waitingViewModel: LoadingOverlayController? = null

    // 合规检测
    private var mSecurityResult : SecurityCheckCallback? = null

    /**
     * The two compare events (type 1 carrying an image, any other type without one) can arrive in
     * either order. Each flag marks its side as done, and whichever side finishes second sends the
     * 1×1 placeholder compare and clears both.
     */
    private var isCompareType1Handled = AtomicBoolean(false)
    private var isCompareType0Handled = AtomicBoolean(false)

    /**
     * Last Lightning model path given to the view; it starts as the helper's current value, so
     * key10 events act only on a real change.
     */
    private var lastLhtnModelsPath = ""
    /**
     * Runs before the listener properties below are initialized, so initInputConfig must only
     * touch fields declared above this block.
     */
    init {
        lastLhtnModelsPath = LNCanvasNativeHelper.lightningModelResourcePath

        initInputConfig()
    }

    /**
     * Public and can run again. When the route source is non-empty, the fid keeps its previous
     * value. Otherwise the fid comes from the current history commit, only when that commit is an
     * ImageSource, and is null for any other commit. Example: source "" and an ImageSource with
     * key k give input "" and fid k, so getInputImagePath returns k.
     */
    fun initInputConfig() {
        mInputImagePath = mInputConfig?.routeData?.source
        if (mInputImagePath == null || mInputImagePath!!.isEmpty()) {
            val commit = editorContext.history.currentEditCommit2
            if (commit is EditCommit2) {
                mFidImagePath = (commit as? EditCommit2.ImageSource)?.imageKey
            }
        }
    }

    /**
     * Cloud loading needs a non-blank route prompt and the PelreTo boolean for that key, read with
     * true as the second argument; a null config gives false.
     */
    private fun checkNeedCloudLoad(): Boolean {
        val hasPrompt = !mInputConfig?.routeData?.prompt.isNullOrBlank()
        return hasPrompt && PelreTo.getBoolean("cms_as_editor_preview_enable", true)
    }

    /**
     * Stores the mode for setupCanvas instead of touching the view, which may not exist yet when
     * init events arrive.
     */
    private val initModeListener = EditEventListener { key, value ->
        handleInitMode(value)
    }

    /**
     * Shares key3 with updateToolConfigEventListener. Once both are registered, each key3 event
     * both replaces initToolConfig and is pushed to the view.
     */
    private val initToolConfigListener = EditEventListener { key, value ->
        handleInitToolConfig(value)
    }

    /**
     * This listener and the watermark one below only raise a flag; editorSetupOrRequest answers
     * the request once an image is on the canvas.
     */
    private val initMainDetectListener=EditEventListener { key, value ->
        initMainDetectRequest(value)
    }

    private val initWaterMarkListener = EditEventListener { key, value ->
        initWaterMarkRequest(value)
    }

    /**
     * Ignores the event value and rereads the helper path; an empty path or the one already
     * applied does nothing. Example: the last path is "" and "/m" appears, so it is applied and
     * skin segmentation starts; a second event with "/m" is skipped.
     */
    private val initModelPathRefreshListener = EditEventListener { _, value ->
        // 更新 Lightning 模型路径
        val path = LNCanvasNativeHelper.lightningModelResourcePath
        if(path.isNotEmpty() && path != lastLhtnModelsPath){
            // 同步更新给编辑器
            lastLhtnModelsPath = path
            canvasView?.canvasView?.setSkinSegmentModelPath(path)
            // 启动皮肤检测
            canvasView?.canvasView?.processSkinSegment()
        }
    }

    private val updateModeEventListener = EditEventListener { key, value ->
        handleUpdateMode(value)
    }

    private val updateToolConfigEventListener = EditEventListener { key, value ->
        handleUpdateToolConfig(value)
    }

    private val updateImageEventListener = EditEventListener { key, value ->
        handleUpdateImage(value)
    }
    private val panoramaRespondEventListener = EditEventListener { key, value ->
        handlePanoramaRespond(value)
    }

    private val panoramaDotLineRespondEventListener = EditEventListener { key, value ->
        handlePanoramaDotLineRespond(value)
    }

    private val expandRespondEventListener = EditEventListener { key, value ->
        handleExpandRespond(value)
    }

    private val resolutionRespondEventListener = EditEventListener { key, value ->
        handleResolutionRespond(value)
    }

    private val eliminateRespondEventListener = EditEventListener { key, value ->
        handleEliminateRespond(value)
    }

    private val mattingRespondEventListener = EditEventListener { key, value ->
        handleMattingRespond(value)
    }
    private val redrawRespondEventListener = EditEventListener { key, value ->
        handleRedrawRespond(value)
    }

    private val contourRespondEventListener = EditEventListener { key, value ->
        handleContourRespond(value)
    }

    private val watermarkRespondEventListener = EditEventListener { key, value ->
        handleWatermarkRespond(value)
    }

    private val handWritingRespondEventListener = EditEventListener { key, value ->
        handleHandWritingRespond(value)
    }

    private val undoUserActionEventListener = EditEventListener { key, value ->
        handleUndoUserAction(value)
    }

    private val redoUserActionEventListener = EditEventListener { key, value ->
        handleRedoUserAction(value)
    }

    private val mainDetectRespondEventListener = EditEventListener { key, value ->
        handleMainDetectRespond(value)
    }

    private val compareImageEventListener = EditEventListener { key, value ->
        handleCompareImage(value)
    }

    private val rotateEventListener = EditEventListener { key, value ->
        handleRotate(value)
    }

    private val orientEventListener = EditEventListener { key, value ->
        handleOrient(value)
    }

    private val waterMaskShowListener = EditEventListener { _, value ->
        handleWaterMaskShow()
    }

    private val waterMaskHideListener = EditEventListener { _, value ->
        handleWaterMaskHide()
    }

    private val humanMaskShowListener = EditEventListener { _, value ->
        handleHumanMaskShow()
    }

    private val humanMaskHideListener = EditEventListener { _, value ->
        handleHumanMaskhide()
    }

    private val handWritingMaskShowListener = EditEventListener { _, value ->
        handleHandWritingMaskShow()
    }

    private val handWritingMaskHideListener = EditEventListener { _, value ->
        handleHandWritingMaskHide()
    }

    private val updateImageImmediate = EditEventListener { _, value ->
        // 传进来的是一个bitmap
        if(value is EditEventImageUpdateValue){
            // value.bitmap must be a Bitmap or the cast throws. A listener that is not a
            // RequestListener becomes null, so only the canvas-updating listener acts.
            handleUpdateImageImmediate(value.bitmap as Bitmap, value.listener as? RequestListener<Bitmap> ?: null)
        }
    }

    private val handleClipEventListener = EditEventListener { _, value ->
        handleClipEvent(value)
    }

    /**
     * These two toggle the segment dashed outline directly and ignore the event value.
     */
    private val panoramaDotLineShowL = EditEventListener { _, value ->
        canvasView?.showSegmentDotLine(true)
    }

    private val panoramaDotLineHideL = EditEventListener { _, value ->
        canvasView?.showSegmentDotLine(false)
    }
    private val clearMaskDataL = EditEventListener { _, value ->
        canvasView?.clearAllMask()
    }
    /**
     * Only an EditEventActionValue changes the action mode; other values are ignored.
     */
    private val changeActionModeL = EditEventListener { _, value ->
        if(value is EditEventActionValue){
            canvasView?.changeActionMode(value.action)
        }
    }


    /**
     * Called from the post in the loading callback, after setupCanvasView, so these listeners act
     * only on a view that has been set up.
     */
    private fun observeViewModel() {
        mEventCenter.addListener(
            key = EditEventKeys.editEventKey2,
            listener = updateModeEventListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey3,
            listener = updateToolConfigEventListener
        )

        mEventCenter.addListener(key = EditEventKeys.editEventKey4, listener = updateImageEventListener)

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey20,
            listener = panoramaRespondEventListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey24,
            listener = panoramaDotLineRespondEventListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey12,
            listener = expandRespondEventListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey36,
            listener = resolutionRespondEventListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey32,
            listener = eliminateRespondEventListener
        )
        mEventCenter.addListener(
            key = EditEventKeys.editEventKey44,
            listener = mattingRespondEventListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey78,
            listener = redrawRespondEventListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey16,
            listener = contourRespondEventListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey50,
            listener = watermarkRespondEventListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey25,
            listener = handWritingRespondEventListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey63,
            listener = undoUserActionEventListener
        )


        mEventCenter.addListener(
            key = EditEventKeys.editEventKey64,
            listener = redoUserActionEventListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey40,
            listener = mainDetectRespondEventListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey62,
            listener = compareImageEventListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey75,
            listener = rotateEventListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey76,
            listener = orientEventListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey772,
            listener = waterMaskShowListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey782,
            listener = waterMaskHideListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey79,
            listener = humanMaskShowListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey80,
            listener = humanMaskHideListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey81,
            listener = handWritingMaskShowListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey82,
            listener = handWritingMaskHideListener
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey83,
            listener = updateImageImmediate
        )

        mEventCenter.addListener(
            key = EditEventKeys.editEventKey60,
            listener = handleClipEventListener
        )
        mEventCenter.addListener(
            key = EditEventKeys.editEventKey252,
            listener = panoramaDotLineShowL
        )
        mEventCenter.addListener(
            key = EditEventKeys.editEventKey26,
            listener = panoramaDotLineHideL
        )
        mEventCenter.addListener(
            key = EditEventKeys.editEventKey68,
            listener = clearMaskDataL
        )
        mEventCenter.addListener(
            key = EditEventKeys.editEventKey69,
            listener = changeActionModeL
        )
    }

    /**
     * Called synchronously in the loading callback, before the posted setup, so mode, tool config,
     * detection requests and model path changes are captured while the view is still being laid
     * out.
     */
    private fun observerInitViewModel() {
        mEventCenter.addListener(key = EditEventKeys.editEventKey1, listener = initModeListener)
        mEventCenter.addListener(key = EditEventKeys.editEventKey3, listener = initToolConfigListener)
        mEventCenter.addListener(key = EditEventKeys.editEventKey39, listener = initMainDetectListener)
        mEventCenter.addListener(key = EditEventKeys.editEventKey49, listener = initWaterMarkListener)
        mEventCenter.addListener(key = EditEventKeys.editEventKey10, listener = initModelPathRefreshListener)
    }

    /**
     * Must stay above the init block that calls show: moved below it, this field would still be
     * null there and the safe call would skip building the view.
     */
    private var mLoadingController: LNCanvasLoadingView? = LNCanvasLoadingView(context)

    /**
     * The view is built only when the loading view reports shown. setupCanvas, the surface
     * callback and the update listeners wait for a post on the view so its layout has run first,
     * while the init listeners and the loading overlay are set up at once.
     */
    init {
        mLoadingController?.show { isShow ->
            if (isShow) {
                val canvasContentView = LNCanvasContentView(context, parentView, editorContext)
                canvasView = canvasContentView
                parentView.addView(canvasContentView)
                canvasView?.post {
                    canvasView?.setupCanvasView(parentView)
                    setupCanvas()
                    canvasView?.setSurfaceTextureCallback(this)
                    observeViewModel()
                }
                observerInitViewModel()
                initLottieViewModel(context, editorContext, parentView)
            }
        }
    }

    /**
     * Receives this instance while the constructor is still running, so fields declared below this
     * line are not yet initialized at that moment.
     */
    private var mCanvasRequest: CanvasRequestViewModel? = CanvasRequestViewModel(context, editorContext, this)
    private var mCanvasToolConfig: CanvasToolConfigModel? = CanvasToolConfigModel()


    init {
        initFileCache(context, editorContext)
    }

    /**
     * Maps panel ids to edit types, and all five beauty_ sub-panels collapse to BEAUTY. A null
     * event, a null id or an unknown id gives AIStudioTypeNull. Example: "erase" maps to Eliminate
     * and "edit" to Result.
     */
    private fun convertPanelIdToType(event: EditEventBaseValue?) : AIStudioEditType {
        return when(event?.panelId){
            "beauty" -> AIStudioEditType.AIStudioTypeBEAUTY
            "resize" -> AIStudioEditType.AIStudioTypeResize
            "rotate" -> AIStudioEditType.AIStudioTypeRotate
            "super_resolution" -> AIStudioEditType.AIStudioTypeSuperResolution
            "edit" -> AIStudioEditType.AIStudioTypeResult
            "text" -> AIStudioEditType.AIStudioTypeTEXT
            "color" -> AIStudioEditType.AIStudioTypeCOLOR
            "filter" -> AIStudioEditType.AIStudioTypeFILTER
            "erase" -> AIStudioEditType.AIStudioTypeEliminate
            "mosaic" -> AIStudioEditType.AIStudioTypeMOSAIC
            "matting" -> AIStudioEditType.AIStudioTypeMatting
            "expand" -> AIStudioEditType.AIStudioTypeExpand
            "redraw" -> AIStudioEditType.AIStudioTypePartRedraw
            "quick_export" -> AIStudioEditType.AIStudioTypeQuickExport
            "beauty_smooth" -> AIStudioEditType.AIStudioTypeBEAUTY
            "beauty_whiten" -> AIStudioEditType.AIStudioTypeBEAUTY
            "beauty_makeup" -> AIStudioEditType.AIStudioTypeBEAUTY
            "beauty_reshape" -> AIStudioEditType.AIStudioTypeBEAUTY
            "beauty_oneclickeffect" -> AIStudioEditType.AIStudioTypeBEAUTY
            else -> AIStudioEditType.AIStudioTypeNull
        }
    }

    /**
     * toolType and toolValue are copied as given; toolExtra falls back to "1440 × 1440" when there
     * is no panel extra, so the view always gets a non-null extra.
     */
    private fun convertPanelIdToConfig(value: EditEventToolValue): AICanvasToolConfig {
        val config = AICanvasToolConfig()

        config.toolName = value.toolType
        config.toolConfig = value.toolValue
        config.toolExtra = value.panel?.panelExtra ?: "1440 × 1440"

        return config
    }

    /**
     * Overload resolution picks this one when the argument is statically an EditEventBaseValue, as
     * in handleUpdateMode. It applies the mode to the view at once and leaves initMode unchanged.
     */
    private fun handleInitMode(event: EditEventBaseValue){
        val type = convertPanelIdToType(event)
        canvasView?.initWithMode(type)
    }

    /**
     * Picked for untyped values; it only records initMode for the next setupCanvas, and values of
     * any other type are ignored.
     */
    private fun handleInitMode(event: Any?){
        if(event is EditEventBaseValue){
            initMode = convertPanelIdToType(event)
        }
    }

    private fun handleInitToolConfig(event: Any?){
        if(event is EditEventToolValue){
            initToolConfig = convertPanelIdToConfig(event)
        }
    }


    /**
     * The smart cast makes this call the EditEventBaseValue overload, so update events reach the
     * view, while init events only set initMode.
     */
    private fun handleUpdateMode(event: Any?){
        if(event is EditEventBaseValue){
            handleInitMode(event)
        }
    }

    private fun handleUpdateToolConfig(event: Any?){
        if(event is EditEventToolValue){
            handleToolConfigLogic(event)
        }
    }

    /**
     * With a callback, the shared handleUpdateImageListener is swapped for one that reports the
     * rendered image path, the load starts with it, and the default listener is restored right
     * away. The started load keeps the listener it was given, so the restore affects only later
     * loads.
     */
    private fun handleUpdateImage(event: Any?){
        if(event is EditEventUpdateValue){
            // 通常更新本地的回调
            if (event.onRenderImageCallBack == null){
                CanvasImageUtils.getImageFromUrl(context, event.updateImage, handleUpdateImageListener)
            }else{
                // 服务端大图请求返回 url
                handleUpdateImageListener = getImageLoadListener(event.onRenderImageCallBack)
                CanvasImageUtils.getImageFromUrl(context, event.updateImage, handleUpdateImageListener)
                handleUpdateImageListener = getImageLoadListener()
            }
        }
    }

    /**
     * Routes an in-memory bitmap through Glide so the caller's listener and the canvas-updating
     * listener both receive it; the caller's listener is added first.
     */
    private fun handleUpdateImageImmediate(bitmap: Bitmap, listener : RequestListener<Bitmap>?){
        Glide.with(context)
            .asBitmap()
            .load(bitmap)
            .addListener(listener)
            .addListener(handleUpdateImageListener)
            .submit()
    }

    private fun handlePanoramaRespond(event: Any?){
        if(event is EditEventResultValue){
            handleSegmentResult(event)
        }
    }

    private fun handlePanoramaDotLineRespond(event: Any?){
        if(event is EditEventResultValue){
            handleSegmentDotLineResult(event)
        }
    }

    /**
     * Expand, HD, eliminate, redraw and matting results all end in handleGenerateResult, which
     * replaces the canvas image, while the panorama, contour, watermark, handwriting and
     * main-detect results update masks instead.
     */
    private fun handleExpandRespond(event: Any?){
        if(event is EditEventResultValue){
            handleExpandResultLogic(event)
        }
    }

    private fun handleResolutionRespond(event: Any?){
        if(event is EditEventResultValue){
            handleHDResult(event)
        }
    }

    private fun handleEliminateRespond(event: Any?){
        if(event is EditEventResultValue){
            handleEliminateResult(event)
        }
    }

    private fun handleMattingRespond(event: Any?){

        if(event is EditEventResultValue){
            handleMattingResult(event)
        }
    }

    private fun handleRedrawRespond(event: Any?){
        if(event is EditEventResultValue){
            handleRedrawResult(event)
        }
    }

    private fun handleContourRespond(event: Any?){
        if(event is EditEventResultValue){
            handleContourResult(event)
        }
    }
    private fun handleWatermarkRespond(event: Any?){
        if(event is EditEventResultValue){
            handleWatermarkResult(event)
        }
    }
    private fun handleHandWritingRespond(event: Any?){
        if(event is EditEventResultValue){
            handleHandWritingResult(event)
        }
    }
    /**
     * Undo and redo pass the action payload straight to the view; other value types are ignored.
     */
    private fun handleUndoUserAction(event: Any?){
        if(event is EditEventActionValue){
            canvasView?.undoUserAction(event.action)
        }
    }
    private fun handleRedoUserAction(event: Any?){
        if(event is EditEventActionValue){
            canvasView?.redoUserAction(event.action)
        }
    }

    private fun handleMainDetectRespond(event: Any?){
        if(event is EditEventResultValue){
            handleMainDetectResult(event)
        }
    }

    /**
     * Type 1 loads event.imageKey and shows it through the listener below, and any other type is
     * handled inline. In every branch event.callback runs once, including when the type-1 load
     * fails.
     */
    private fun handleCompareImage(event: Any?){
        if(event is EditEventCompareValue){
            val listener: RequestListener<Bitmap> = object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    // A failed type-1 load still counts as handled, so a later type-0 event still
                    // sends its placeholder compare.
                    handleImageLoadFailed(e)
                    isCompareType1Handled.set(true)
                    event.callback.invoke()
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // If type 0 already arrived, the type-0 compare with a 1×1 bitmap is posted to
                    // run after this one, and both flags reset. Otherwise the type-0 event does
                    // that when it comes.
                    canvasView?.compareImage(event.compareType.toInt(), resource)
                    isCompareType1Handled.set(true)
                    if(isCompareType0Handled.get()){
                        mainHandler.post{
                            canvasView?.let {
                                val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                                it.compareImage(0,bitmap)
                            }
                        }
                        isCompareType1Handled.set(false)
                        isCompareType0Handled.set(false)
                    }
                    event.callback.invoke()
                    return true
                }
            }
            // Returns here so the type-1 event does not also mark the other side as done.
            if(event.compareType.toInt() == 1){
                CanvasImageUtils.getImageFromUrl(context, event.imageKey, listener)
                return
            }
            // Example: type 1 finishes first, then type 0 arrives. Flag 0 is set and flag 1 is
            // already true, so the view gets the 1×1 compare and both flags clear. If type 0 comes
            // first, only flag 0 is set and the type-1 listener completes the pair.
            isCompareType0Handled.set(true)
            if(isCompareType1Handled.get()){
                canvasView?.let {
                    val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                    it.compareImage(event.compareType.toInt(), bitmap)
                }
                isCompareType1Handled.set(false)
                isCompareType0Handled.set(false)
            }
            event.callback.invoke()
        }
    }

    /**
     * Reads the mask bytes on the calling thread and applies them on the main thread; the contour,
     * watermark and handwriting handlers below follow the same split.
     */
    private fun handleMainDetectResult(k: EditEventResultValue){
        val byteArray = CanvasImageUtils.getByteFromLocalUrl(k.localResult)

        mainHandler.post {
            canvasView?.updateSmartMainBodyMask(byteArray)
        }
    }

    private fun handleWaterMaskShow() {
        canvasView?.showWaterMask()
    }

    private fun handleWaterMaskHide() {
        canvasView?.hideWaterMask()
    }

    private fun handleHumanMaskShow() {
        canvasView?.showHumanMask()
    }

    private fun handleHumanMaskhide() {
        canvasView?.hideHumanMask()
    }

    private fun handleHandWritingMaskShow() {
        canvasView?.showHandWriting()
    }

    private fun handleHandWritingMaskHide() {
        canvasView?.hideHandWriting()
    }

    /**
     * The event value is unused. The view produces the resized bitmap through the listener, which
     * saves it locally and answers on key61 with the saved path. A null bitmap sends nothing, and
     * the position map is not used.
     */
    private fun handleClipEvent(event: Any?) {
        canvasView?.generateResizeRequest(object : GenerateResizeListener{
            override fun onUpdateBitmap(bitmap: Bitmap?, pos: HashMap<String, Float>) {
                bitmap ?: return
                val localUrl = CanvasImageUtils.saveBitmapToLocal(context, bitmap)
                mEventCenter.dispatch(EditEventKeys.editEventKey61, EditEventResultValue(localResult =  localUrl))
            }
        })
    }

    /**
     * Update events rebuild the config from the event and push it to the view right away.
     */
    private fun handleToolConfigLogic(event: EditEventToolValue){
        val configModel = convertPanelIdToConfig(event)
        canvasView?.canvasToolConfigDidUpdate(configModel)
    }

    private fun handleOrient(event: Any?) {
        if (event is EditEventToolValue) {
            canvasView?.orientView(event.toolValue)
        }
    }

    /**
     * Rotation passes toolValue converted to Int, while orientation above passes it unchanged.
     */
    private fun handleRotate(event: Any?) {
        if (event is EditEventToolValue) {
            val rotate = event.toolValue.toInt()
            canvasView?.rotateView(rotate)
        }
    }

    /**
     * Runs on the caller's thread without a post. Both the mask bytes and the position map are
     * read from local files, and if converting the map yields null, nothing is sent to the view.
     */
    private fun handleSegmentResult(k: EditEventResultValue){
        val localUrl = k.localResult
        val localResultMap = k.localResultMap

        val byteArray = CanvasImageUtils.getByteFromLocalUrl(localUrl)
        val resMap = CanvasImageUtils.getMapFromLocalUrl(localResultMap)
        val posMap = CanvasImageUtils.convertHashMap(resMap)
        posMap ?: return
        canvasView?.updateSegmentMask(byteArray, posMap)
    }

    /**
     * The dashed outline is added only when bytes could be read from the local result.
     */
    private fun handleSegmentDotLineResult(k: EditEventResultValue){
        val localUrl = k.localResult
        val byte = CanvasImageUtils.getByteFromLocalUrl(localUrl)
        byte ?: return
        canvasView?.addDashedMask(byte)
    }

    private fun handleExpandResultLogic(k: EditEventResultValue){
        handleGenerateResult(k)
    }

    private fun handleHDResult(k: EditEventResultValue){
        handleGenerateResult(k)
    }

    private fun handleEliminateResult(k: EditEventResultValue){
        handleGenerateResult(k)
    }

    private fun handleRedrawResult(k: EditEventResultValue){
        handleGenerateResult(k)
    }

    private fun handleMattingResult(k: EditEventResultValue){
        handleGenerateResult(k)
    }

    private fun handleContourResult(k: EditEventResultValue){
        val byte = CanvasImageUtils.getByteFromLocalUrl(k.localResult)
        mainHandler.post {
            canvasView?.updateEdgeMask(byte)
        }
    }

    private fun handleWatermarkResult(k: EditEventResultValue){
        val byte = CanvasImageUtils.getByteFromLocalUrl(k.localResult)
        mainHandler.post {
            canvasView?.updateWaterMask(byte)
        }
    }

    private fun handleHandWritingResult(k: EditEventResultValue){
        val byte = CanvasImageUtils.getByteFromLocalUrl(k.localResult)
        mainHandler.post {
            canvasView?.updateHandWritingMask(byte)
        }
    }

    /**
     * Records the result as both input and final path, then loads it with whichever
     * handleUpdateImageListener is current; on success that listener replaces the canvas image.
     */
    private fun handleGenerateResult(k: EditEventResultValue){
        val localUrl = k.localResult
        updateImagePath(localUrl)

        CanvasImageUtils.getImageFromUrl(context, localUrl, handleUpdateImageListener)
    }

    /**
     * Default listener with no render callback. handleUpdateImage replaces it only for the
     * duration of one call.
     */
    private var handleUpdateImageListener = getImageLoadListener()

    /**
     * On failure it dispatches key6 and returns false, so the target's own failure handling still
     * runs. On success the canvas image is replaced, and a given callback receives a path: for
     * remote models the cached local file path once Glide fetches it, otherwise model.toString().
     */
    private fun getImageLoadListener(onRenderImageCallBack: ((String) -> Unit)? = null): RequestListener<Bitmap>{
        return object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>,
                isFirstResource: Boolean
            ): Boolean {
                // 图片加载失败的处理逻辑
                // 1. 打印错误日志
                handleImageLoadFailed(e)
                mEventCenter.dispatch(EditEventKeys.editEventKey6, EditEventBaseValue())
                return false
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any,
                target: Target<Bitmap>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                /** 更新画布图片 */
                updateCanvasImage(resource, hashMapOf())

                // String, UrlModel and GlideUrl models whose text begins with "http" count as
                // remote. Example: a GlideUrl whose text starts with https goes through the file
                // cache, while a plain file path string is passed through unchanged.
                val url = when {
                    model is String && (model.startsWith("http") || model.startsWith("https")) -> true
                    model is UrlModel && model.toString().startsWith("http") -> true
                    model is UrlModel && model.toString().startsWith("https") -> true
                    model is GlideUrl && model.toString().startsWith("http") -> true
                    model is GlideUrl && model.toString().startsWith("https") -> true
                    else -> false
                }
                if (url){
                    // The callback runs only if Glide's file load succeeds, and the size is
                    // ignored here.
                    getCachedFilePathWithSize(model.toString()) { path, size ->
                        onRenderImageCallBack?.invoke(path)
                    }
                }else{
                    onRenderImageCallBack?.invoke(model.toString())
                }
                return true // 表示我们已经处理了这个事件，不需要其他监听器继续处理
            }
        }

    }

    /**
     * Only logs; callers that need to report the failure dispatch their own event around this
     * call.
     */
    private fun handleImageLoadFailed(e: GlideException?) {
        AppLogger.warn(TAG, "cacheExpandResult error:" + e?.message)
    }


    /** 处理进入编辑器之后的数据流 */
    private fun setupCanvas() {
        // Mode and tool config recorded by the init listeners are applied before any image
        // arrives, so the view's first setupCanvas already has them.
        canvasView?.initWithMode(initMode)
        canvasView?.canvasToolConfigDidUpdate(initToolConfig)
        // 如果有数据
        // 需要先拉云图的情况
        // 1. 是否有 prompt
        // 2. 拉云图数据
        //      1.1 source 全拉
        // 3. 没有 prompt
        //      2.1 自己编辑面板走  mInputImagePath 本地图、fid
        if(checkNeedCloudLoad()){
            // The cloud branch requires a non-blank source; with a blank source, control falls
            // through to the local branch below.
            mInputConfig?.routeData?.let {
                if(!it.source.isNullOrBlank()){
                    if(!it.videoUrl.isNullOrBlank()){
                        // The literal "faker_url" source means only videoUrl is loaded, as a
                        // single non-preview load, so its first failure is reported.
                        if(it.source == "faker_url"){
                            CanvasImageUtils.getImageFromCloudDrive(context, it.videoUrl?: "faker_url", it.prompt?: "", createCloudBigImageLoadListener(isPreview = false, isSingleLoad = true))
                        }else{
                            // Otherwise two loads race: videoUrl as a preview keyed by the prompt,
                            // and the source as the big image keyed by "big_" plus the prompt. The
                            // shared counter reports failure only after two failures.
                            CanvasImageUtils.getImageFromCloudDrive(context, it.videoUrl, it.prompt?: "", createCloudBigImageLoadListener(isPreview = true))
                            CanvasImageUtils.getImageFromCloudDrive(context, it.source, "big_${it.prompt ?: ""}", createCloudBigImageLoadListener(isPreview = false))
                        }
                    }else{
                        // 单图
                        CanvasImageUtils.getImageFromCloudDrive(context, it.source, "big_${it.prompt ?: ""}", createCloudBigImageLoadListener(isPreview = false, isSingleLoad = true))
                    }

                    // Returning here skips local loading, so mOriginalImagePath stays null in
                    // cloud mode.
                    setBackgroundColor()
                    // 如果有云图
                    return
                }
            }
        }
        /** 拉取本地视图 */
        if (!mInputImagePath.isNullOrBlank()) {
            // 如果链接是网络图片，默认进行下载
            // 如果链接是 URI，直接用 URI 加载
            if(isHttpUrl(mInputImagePath!!)) {
                // Remote URLs and local URIs use different loaders but the same listener, and in
                // both cases the input becomes the original path.
                CanvasImageUtils.getImageFromNetUrl(context, mInputImagePath, imageLoadListener)
            }else{
                CanvasImageUtils.getImageFromUser(context, mInputImagePath, imageLoadListener)
            }

            mOriginalImagePath = mInputImagePath
        }else if(!mFidImagePath.isNullOrBlank()){
            // 如果没有 内部路径，判断 输入路径是不是 FID
            mOriginalImagePath = mFidImagePath
            // A fid is fetched through the net loader with the same listener.
            CanvasImageUtils.getImageFromNetUrl(context, mOriginalImagePath, imageLoadListener)
        }
        // The background is set even when neither an input path nor a fid was found.
        setBackgroundColor()
    }

    /**
     * Force-closes the loading view only; the canvas view stays in parentView.
     */
    fun closeLoadingView() {
        mLoadingController?.forceClose()
    }

    /**
     * Listener for the local, URL or fid start image. Failure dispatches key9 with the exception.
     * Success scales and installs the bitmap, then records the file size used by
     * getCurrentEditingImageFileSizeInMB.
     */
    private val imageLoadListener = object : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            mEventCenter.dispatch(EditEventKeys.editEventKey9, e)
            // 图片加载失败的处理逻辑
            // 1. 打印错误日志
            handleImageLoadFailed(e)
            return false
        }

        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Canvas setup starts before the size lookup, and any error while finding the size is
            // caught and logged, so it cannot undo the load.
            handleImageLoadSuccess(resource, dataSource?.toString() ?: "")
            try {
                // 尝试从 model 获取网络地址
                val filePath: String? = when (model) {
                    is String -> if (model.startsWith("http://") || model.startsWith("https://")) model else null
                    is UrlModel -> model.toString()
                    is GlideUrl -> model.toString()
                    is FidGlideUrl -> model.url
                    else -> null
                }

                // 确定本地文件路径
                val localFilePath = when {
                    // The URL and local path are exclusive: a non-empty URL makes localFilePath
                    // null. Example: a non-http URI string gives a null URL, so the string is
                    // tried as a File path, which records a size only if such a file exists.
                    filePath != null && filePath.isNotEmpty() -> null
                    model is String -> model
                    model is File -> model.absolutePath
                    else -> model.toString() // 回退到toString
                }

                // 获取文件大小
                if (filePath != null) {
                    // 如果有URL，尝试获取缓存文件路径
                    getCachedFilePathWithSize(filePath) { path , size->
                        try {
                            // Set asynchronously when Glide's file fetch completes, so it can land
                            // after a later image has been loaded.
                            fileSizeBytes = size
                        } catch (e: Throwable) {
                            AppLogger.error("ImageSize", "Error in getCachedFilePathWithSize callback", e)
                        }
                    }
                } else if (!localFilePath.isNullOrEmpty()) {
                    // 如果有本地文件路径，直接获取文件大小
                    val file = File(localFilePath)
                    if (file.exists()) {
                        fileSizeBytes = file.length()
                    }
                }
            } catch (e: Throwable) {
                AppLogger.error("ImageSize", "Unexpected error in onResourceReady file size detection", e)
            }
            return true // 表示我们已经处理了这个事件，不需要其他监听器继续处理
        }
    }

    /**
     * Shared by both cloud listeners and the cloud scaling-failure path and never reset, so in the
     * two-load case the second failure of either kind triggers the error event.
     */
    private val cloudDriveImageFailCount = AtomicInteger(0)

    /**
     * isPreview decides whether a result may replace an existing canvas image and whether it marks
     * cloud loading complete. isSingleLoad makes the first failure final, and onSuccess and
     * onFailed are optional extra hooks run after the built-in handling.
     */
    private fun createCloudBigImageLoadListener(isPreview: Boolean, isSingleLoad: Boolean = false, onSuccess: ((Bitmap) -> Unit)? = null, onFailed: ((GlideException?) -> Unit)? = null): RequestListener<Bitmap> {
        return object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap>,
                isFirstResource: Boolean
            ): Boolean {
                // The lock keeps the count check and the error dispatch together when both loads
                // fail close together. Example: the preview fails, so the count is 1 and nothing
                // is dispatched; then the big image fails, the count is 2, and key9 is dispatched.
                synchronized(this@LNCanvasViewModel){
                    // 原图加载失败的处理逻辑
                    // 1. 打印错误日志
                    val curCount = cloudDriveImageFailCount.incrementAndGet()
                    Log.e("as_cloud_drive", "cloudDriveImageFailCount:$curCount")
                    if(curCount >= 2 || isSingleLoad){
                        mEventCenter.dispatch(EditEventKeys.editEventKey9, e)
                        handleImageLoadFailed(e)
                    }
                }
                onFailed?.invoke(e)
                return false
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any,
                target: Target<Bitmap>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // Canvas handling starts first; the size lookup below sits in runCatching, so its
                // errors are swallowed.
                handleImageLoadCloudDriveSuccess(resource, isPreview, dataSource?.toString() ?: "")
                runCatching {
                    // 确定本地文件路径
                    val localFilePath: String? = when (model) {
                        is String? -> if (!model.isNullOrBlank()) model else null
                        is File -> model.absolutePath
                        else -> model.toString()
                    }
                    // FidGlideUrl models take their size from Glide's cached file; other models
                    // are treated as a local path when their text is non-blank.
                    if (model is FidGlideUrl) {
                        getCachedFilePathWithSize(model) { _, size ->
                            runCatching {
                                fileSizeBytes = size
                            }
                        }
                    } else if (!localFilePath.isNullOrEmpty()) {
                        val file = File(localFilePath)
                        if (file.exists()) {
                            fileSizeBytes = file.length()
                        }
                    }
                }
                onSuccess?.invoke(resource)
                return true // 表示我们已经处理了这个事件，不需要其他监听器继续处理
            }
        }
    }

    /**
     * Scaling runs on a new thread; the view setup, the key65 security event with auditType "2",
     * and editorSetupOrRequest then run in that order on the main thread. A scaling exception only
     * logs and sends no key9 event.
     */
    private fun handleImageLoadSuccess(resource: Bitmap, dataSource: String){
        Thread{
            try {
                // 如果图片最长边大于2048，则等比缩放成高低小于2048的
                val scaledBitmap = CanvasImageUtils.scaleImage(resource, 2048)
                mainHandler.post {
                    canvasView?.setupCanvas(scaledBitmap, initToolConfig)
                    mEventCenter.dispatch(EditEventKeys.editEventKey65, EditEventSecurityValue(auditType = "2"))
                    editorSetupOrRequest(dataSource)
                }
            } catch (e: Exception) {
                AppLogger.info(TAG, "scaleImage error: ${e.message}")
                mainHandler.post {
                    handleImageLoadFailed(null)
                }
            }
        }.start()
    }

    /**
     * isInitCloudDriveImage becomes true once a non-preview cloud image is installed, and later
     * results are then dropped; isCloudDriveSetupCanvas lets only the first arriving result call
     * setupCanvas.
     */
    val isInitCloudDriveImage = AtomicBoolean(false)
    val isCloudDriveSetupCanvas = AtomicBoolean(false)
    /**
     * Example: the preview arrives first, sets up the canvas and runs editorSetupOrRequest. The
     * big image then fails compareAndSet, replaces the image through updateCanvasImage and runs
     * editorSetupOrRequest again. If the big image arrives first, a preview arriving after it is
     * installed returns at the check below.
     */
    private fun handleImageLoadCloudDriveSuccess(resource: Bitmap, isPreview: Boolean, dataSource: String){
        // 根据 prompt 拉云图忽略其他拉取的逻辑
        if(isInitCloudDriveImage.get()) {
            AppLogger.info("as_cloud_drive", "已经加载完成，直接返回")
            return
        }

        Thread{
            runCatching {
                val scaledBitmap = CanvasImageUtils.scaleImage(resource, 2048)
                mainHandler.post {
                    if(isCloudDriveSetupCanvas.compareAndSet(false, true)){
                        canvasView?.setupCanvas(scaledBitmap, initToolConfig)
                    }else{
                        if(!isPreview){
                            updateCanvasImage(scaledBitmap, hashMapOf())
                        }
                    }
                    mEventCenter.dispatch(EditEventKeys.editEventKey65, EditEventSecurityValue(auditType = "2"))
                    if(!isPreview){
                        AppLogger.info("as_cloud_drive", "origin已经加载完成")
                        isInitCloudDriveImage.set(true)
                        editorSetupOrRequest(dataSource)
                    }else{
                        AppLogger.info("as_cloud_drive", "preview已经加载完成")
                        // The preview path runs editorSetupOrRequest through a main-dispatcher
                        // coroutine instead of calling it inline.
                        CoroutineScope(Dispatchers.Main).launch{
                            editorSetupOrRequest(dataSource)
                        }
                    }
                }
            }.onFailure { e ->
                AppLogger.info("as_cloud_drive", "scaleImage error: ${e.message}")
                mainHandler.post {
                    synchronized(this@LNCanvasViewModel) {
                        val curCount = cloudDriveImageFailCount.incrementAndGet()
                        // A failed non-preview image is reported at once when nothing is on the
                        // canvas yet; otherwise, like a preview, it needs a second failure.
                        if (curCount >= 2 || (!isPreview && !isCloudDriveSetupCanvas.get())) {
                            mEventCenter.dispatch(EditEventKeys.editEventKey9, null)
                            handleImageLoadFailed(null)
                        }
                    }
                }
            }
        }.start()
    }

    /**
     * Answers watermark and main-detect requests that arrived before the image was ready, then
     * dispatches key8 with the data source text. Each flag is cleared after its dispatch, so even
     * if that dispatch reaches the matching init listener and raises the flag again, it ends
     * false. With two cloud loads this can run twice, and only the first run answers pending
     * requests.
     */
    fun editorSetupOrRequest(dataSource: String){
        if(isInitWaterMarkRequest){
            // 通知去水印信息出结果
            mEventCenter.dispatch(EditEventKeys.editEventKey49, EditEventBaseValue())
            isInitWaterMarkRequest = false
        }
        if(isInitMainDetectRequest){
            // 通知主体检测出结果
            mEventCenter.dispatch(EditEventKeys.editEventKey39, EditEventBaseValue())
            isInitMainDetectRequest = false
        }
        // 将结果返回
        mEventCenter.dispatch(EditEventKeys.editEventKey8, dataSource)
    }

    private fun eventCenter(): EditEventCenter {
        return mEventCenter
    }

    /**
     * A null bitmap is ignored on the worker thread, and a scaling error is logged while the view
     * keeps its current image. pos reaches the view unchanged.
     */
    private fun updateCanvasImage(bitmap: Bitmap?, pos: HashMap<String, Float>) {
        // 爲避免当图幅太大(比如: 7200*5400)，这儿进行一下缩放
        Thread{
            if(bitmap == null)  return@Thread
            try {
                val scaledBitmap = CanvasImageUtils.scaleImage(bitmap, 2048)
                mainHandler.post {
                    canvasView?.updateEditImage(scaledBitmap, pos)
                }
            } catch (e: Exception) {
                AppLogger.info(TAG, "updateCanvasImage: ${e.message}")
            }
        }.start()
    }

    // 最长边超过 2048 时等比缩放
    private fun scaleImage(originImage: Bitmap): Bitmap {
        val width = originImage.width
        val height = originImage.height
        if (width <= 2048 && height <= 2048) {
            return originImage
        }
        val maxSize = 2048f
        val scale = minOf(maxSize / width, maxSize / height)
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        return Bitmap.createBitmap(originImage, 0, 0, width, height, matrix, true)
    }


    private fun initFileCache(context: Context, session: EditorSession) {
        mFileCache = FileUtil(context, session)
    }

    private fun initWaterMarkRequest(value: Any?) {
        isInitWaterMarkRequest = true
    }


    private fun initMainDetectRequest(value: Any?) {
        isInitMainDetectRequest = true
    }

    private fun initLottieViewModel(context: Context, session: EditorSession, parentView: FrameLayout) {
        waitingViewModel = LoadingOverlayController(context, session, parentView)
    }

    /**
     * This and setTopMargin do nothing before the view exists or after release.
     */
    fun setBottomMargin(bottomMargin: Int) {
        canvasView?.setBottomMargin(bottomMargin)
    }

    fun setTopMargin(topMargin: Int) {
        canvasView?.setTopMargin(topMargin)
    }

    /**
     * Returns the inner canvas of the content view; it is null before creation and after release.
     */
    fun getCanvasView(): LNCanvasView? {
        return canvasView?.canvasView
    }

    override fun onSurfaceTextureReady() {
    }

    /**
     * Canvas callbacks become session events: user actions carry their JSON, updates carry "true"
     * or "false" as text, and clicks, long presses and touch begins send empty base values.
     */
    override fun onUserAction(json: String) {
        mEventCenter.dispatch(EditEventKeys.editEventKey622, EditEventActionValue(json))
    }

    override fun onHumanMaskState(state: Int) {

    }

    override fun onCanvasViewClick() {
        mEventCenter.dispatch(EditEventKeys.editEventKey70, EditEventBaseValue())
    }

    override fun onCanvasViewDidUpdate(dirty: Boolean) {
        mEventCenter.dispatch(EditEventKeys.editEventKey74, EditEventActionValue(dirty.toString()))
    }

    override fun onCanvasLongPress() {
        mEventCenter.dispatch(EditEventKeys.editEventKey71, EditEventBaseValue())
    }

    override fun onCanvasLongPressUp() {
        mEventCenter.dispatch(EditEventKeys.editEventKey72, EditEventBaseValue())
    }

    override fun onCanvasViewTouchBeg() {
        mEventCenter.dispatch(EditEventKeys.editEventKey73, EditEventBaseValue())
    }

    /**
     * The color resource is turned into an alpha-first hex string before being handed to the view.
     */
    fun setBackgroundColor() {
        val hex = colorToHexString(ResourceUtil.getColor("ai_editor_white"))
        canvasView?.setBackgroundColor(hex)
    }
    /**
     * %08X prints all 32 bits, alpha first; a negative Int prints as its two's-complement hex.
     * Example: opaque white, -1, gives "#FFFFFFFF", and opaque black gives "#FF000000".
     */
    fun colorToHexString(color: Int): String {
        return String.format("#%08X", color)
    }

    /**
     * Public helper that caches both source and decoded result on disk; results come only through
     * the listener, because the submitted future is not kept.
     */
    fun getImageFromUrl(context: Context, url: String?, listener: RequestListener<Bitmap>){
        Glide.with(context)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .load(url)
            .addListener(listener)
            .submit()
    }

    /**
     * After this, every handler that goes through canvasView does nothing, and the shown code
     * creates no new view.
     */
    fun release() {
        canvasView?.release()
        canvasView = null
    }

    fun generateCanvasRequestItem(): AIStudioRequestItem? {
        return canvasView?.generateCanvasRequestItem()
    }

    /**
     * Falls back to a fresh default config once the view is gone.
     */
    fun getToolConfig(): AICanvasToolConfig {
        return canvasView?.toolConfig ?: AICanvasToolConfig()
    }

    fun getCanvasContentView(): LNCanvasContentView? {
        return canvasView
    }

    /**
     * mOriginalImagePath is left alone, so it keeps pointing at the first image.
     */
    private fun updateImagePath(imagePath: String?) {
        // 更新图片路径
        mInputImagePath = imagePath
        mFinalImagePath = imagePath
    }

    /**
     * Prefers the current input path, which generated results overwrite, and falls back to the fid
     * when that path is null or blank. The inputImagePath property returns the raw field instead,
     * and its getter is renamed for the JVM so it does not clash with this method's signature.
     */
    fun getInputImagePath(): String? {
        if(mInputImagePath.isNullOrBlank()){
            return mFidImagePath
        }else{
            return mInputImagePath
        }
    }
    /**
     * Falls back to AIStudioTypeNull when no view exists.
     */
    val currentEditMode get() = canvasView?.currentEditType ?: AIStudioEditType.AIStudioTypeNull
    val currentEditImage get() = canvasView?.currentEditImage()
    fun getOriginalPath() = mOriginalImagePath
    /** The input image the editor was opened with (a local uri or a url). */
    @get:JvmName("rawInputImagePath")
    val inputImagePath: String? get() = mInputImagePath
    fun getFinalPath() = mFinalImagePath
    /**
     * Example: 3,145,728 bytes gives 3.0; before any size has been recorded the result is 0.
     */
    fun getCurrentEditingImageFileSizeInMB(): Float {
        return if (fileSizeBytes > 0) fileSizeBytes.toFloat() / 1024 / 1024 else 0f
    }

    /**
     * Written from Glide and file callbacks on whichever thread they run, and each new image load
     * overwrites it.
     */
    private var fileSizeBytes = 0L

    /**
     * Downloads the URL, or reuses Glide's cached copy, as a File and passes its path and length.
     * On failure the callback never runs, because CustomTarget's failure hook is not overridden.
     */
    private fun getCachedFilePathWithSize(uri:String,onRenderImageCallBack: (String, Long) -> Unit) {
        Glide.with(context).asFile().load(uri).into(object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                onRenderImageCallBack(resource.absolutePath, resource.length())
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /**
     * Same as above for FidGlideUrl models, which Glide loads as a url object instead of a string.
     */
    private fun getCachedFilePathWithSize(uri:FidGlideUrl,onRenderImageCallBack: (String, Long) -> Unit) {
        Glide.with(context).asFile().load(uri).into(object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                onRenderImageCallBack(resource.absolutePath, resource.length())
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }


    fun applyLayout(node: LayoutNode?, callback: ((AsResult<String>) -> Unit)?) {
    }
}
