/*
 * Hosts an editable image canvas inside a FrameLayout, sizing and centring it, routing touch input
 * to it and relaying editor-session events to and from it. Images and configs arrive through
 * setupCanvas, updateEditImage and canvasToolConfigDidUpdate. Each of these runs layoutCanvas,
 * which picks a size by edit mode, positions the LNCanvasView and publishes the geometry to
 * PreviewSizeManager. Touches pass through one of two gesture detectors, whose callbacks are
 * converted into canvas coordinates and forwarded to the canvas or its native helper. A sticker
 * container child is created and sized from that published geometry for text editing, and it
 * blocks canvas gestures while it is attached.
 */
package com.brarelor.canvas

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import app.functions.BooleanCallback
import com.brarelor.canvas.gesture.ByteEffectOnTouchListener
import com.brarelor.canvas.gesture.GestureManager
import com.brarelor.canvas.sticker.LNSticker
import com.brarelor.canvas.sticker.LNStickerContainer
import com.brarelor.canvas.sticker.LNStickerManager
import com.brarelor.canvas.sticker.OnStickerChangeListener
import com.brarelor.canvas.view.AIStickerEditPanel
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventListener
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventTextContentValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.context.TextEditBase
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import java.util.HashMap
import java.util.LinkedList
import kotlin.math.min
import image.result.AsResult
import ai.editor.stat.BrareLorStats

/**
 * Acts as the touch and layout front for one LNCanvasView, which setupCanvasView adds to the
 * caller's parentView rather than to this view. Most interface methods delegate to that canvas,
 * and a null canvas turns them into no-ops.
 */
class LNCanvasContentView : FrameLayout, LNGestureListener, AICanvasViewInterface, ByteEffectOnTouchListener {

    /**
     * Tag string for this class; the shown code never reads it.
     */
    private val TAG = "LNCanvasContentView"

    /**
     * Created once by setupCanvasView and set to null by release; a later setupCanvasView call
     * creates a new one.
     */
    private var mLNCanvasView: LNCanvasView? = null

    /**
     * Last config from setupCanvas or canvasToolConfigDidUpdate; updateEditImage reuses it when it
     * lays out again.
     */
    private var mCanvasToolConfig: AICanvasToolConfig = AICanvasToolConfig()
    /**
     * Chooses the sizing rule in layoutCanvas and changes only through initWithMode.
     */
    private var mCurrentEditType = AIStudioEditType.AIStudioTypeNull

    /**
     * Handles touches in normal mode, and multi-pointer touches in mosaic mode.
     */
    private var mGestureDetector: LNGestureDetector? = null
    /**
     * Handles single-pointer touches in mosaic mode and reports them through the GestureManager
     * callbacks further down.
     */
    private var mGestureDetector2: HSGestureManager? = null

    /**
     * Size of this view, set by onSizeChanged; it is 0 while the view is still being constructed,
     * before any layout pass.
     */
    private var mContainerWidth: Int = 0
    private var mContainerHeight: Int = 0

    /**
     * Floored-to-even canvas size, written only by calcCanvasSize.
     */
    private var mLNCanvasViewWidth = 0
    private var mLNCanvasViewHeight = 0
    /**
     * Canvas offset inside this view, kept by setCanvasViewCenter and used by convertCoordinate to
     * map touches into canvas space.
     */
    private var mLNCanvasViewLeftMargin = 0
    private var mLNCanvasViewTopMargin = 0
    /**
     * Pixel size of the current source image; 0 until setupCanvas, which is why initWithMode skips
     * layout before an image arrives.
     */
    private var mImageWidth: Int = 0
    private var mImageHeight: Int = 0

    /**
     * Defers work to the UI thread, and supplies the 10 ms delays used before undo/redo state is
     * read back from the native helper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Image given to setupCanvas, passed as the background to the text edit panel; updateEditImage
     * does not replace it.
     */
    private var canvasBitmap: Bitmap? = null

    /**
     * Child that holds text stickers. While it is attached, onTouchEvent skips canvas gestures.
     */
    private var stickerView: LNStickerContainer? = null
    /**
     * Space reserved under the canvas, 160 dp converted with the system display metrics;
     * setBottomMargin can replace it with a positive pixel value.
     */
    private var canvasBottomMargin =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 160F,
            Resources.getSystem().displayMetrics
        ).toInt()

    /**
     * Top margin, 60 dp by default; setTopMargin replaces it.
     */
    private var canvasTopMargin =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 60F,
            Resources.getSystem().displayMetrics
        ).toInt()

    /**
     * Session whose event bus receives the listeners and dispatches; only the session constructor
     * sets it before setupCanvasView registers them.
     */
    internal var mEditorContext: EditorSession? = null

    /**
     * No session is passed here, so setupCanvasView registers no session listeners.
     */
    constructor(context: Context, parentView: FrameLayout) : super(context) {
        setupCanvasView(parentView)
        setupGestureRecognizers()
    }

    constructor(context: Context, parentView: FrameLayout, editorContext: EditorSession) : super(
        context
    ) {
        // Assigned before setupCanvasView, because that call adds the listeners only when a
        // session is present.
        mEditorContext = editorContext
        setupCanvasView(parentView)
        setupGestureRecognizers()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        parentView: FrameLayout,
    ) : super(
        context,
        attrs
    ) {
        // As in the first constructor, no session is available, so no event listeners are
        // registered.
        setupCanvasView(parentView)
        setupGestureRecognizers()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        parentView: FrameLayout,
    ) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupCanvasView(parentView)
        setupGestureRecognizers()
    }

    // 计算画布大小，并预留底部空间
    private fun calcCanvasSize(imageWidth: Int, imageHeight: Int): CanvasSize {
        // Fits the image aspect inside the container, then caps the height at the space above the
        // bottom margin. Example with a 1080x1920 container and a 480 px margin: a 1000x2000 image
        // has ratio 0.5, below 0.5625, so width becomes 960 and height 1920. That height exceeds
        // 1440, so the height becomes 1440 and the width 720.
        val ratio: Float = imageWidth.toFloat() / imageHeight
        var canvasWidth = mContainerWidth
        var canvasHeight = mContainerHeight
        val containerRatio = mContainerWidth.toFloat() / mContainerHeight
        if (ratio > containerRatio) {
            canvasHeight = (canvasWidth / ratio).toInt()
        } else {
            canvasWidth = (canvasHeight * ratio).toInt()
        }

        // After this cap the width is taken from the capped height, so the aspect ratio is kept
        // and the canvas only shrinks.
        if (canvasHeight > mContainerHeight - canvasBottomMargin) {
            canvasHeight = mContainerHeight - canvasBottomMargin
            canvasWidth = (canvasHeight * ratio).toInt()
        }
        // Only this sizing path updates mLNCanvasViewWidth and mLNCanvasViewHeight. The expand and
        // result paths leave them at their earlier values.
        mLNCanvasViewWidth = floorToEven(canvasWidth)
        mLNCanvasViewHeight = floorToEven(canvasHeight)
        return CanvasSize(mLNCanvasViewWidth, mLNCanvasViewHeight)
    }

    private fun floorToEven(value: Int): Int {
        // Integer division drops the odd pixel, e.g. 1441 gives 1440 and 7 gives 6.
        return (value / 2) * 2
    }

    // 按扩展比例（"宽_高"）计算画布大小
    private fun calcCanvasSizeInExpand(
        imageWidth: Int,
        imageHeight: Int,
        config: AICanvasToolConfig
    ): CanvasSize {
        // When toolConfig has no "_", the image's own size is returned without scaling to the
        // container.
        var canvasWidth: Int = imageWidth
        var canvasHeight: Int = imageHeight
        val toolConfig: String = config.toolConfig
        val ratioArray: List<String> = toolConfig.split("_")
        if (ratioArray.size > 1) {
            // Each part is parsed with toFloat, so a non-numeric part throws
            // NumberFormatException; parts after the second are ignored.
            val mWidth: Float = ratioArray.get(0).toFloat()
            val mHeight: Float = ratioArray.get(1).toFloat()
            val ratio: Float = mWidth / mHeight
            // Example with a 1080x1920 container and a 480 px margin: "16_9" gives 1080x607, and
            // "3_4" gives 1080x1440, which already fits under the cap. Unlike calcCanvasSize, the
            // result is not floored to even.
            canvasWidth = mContainerWidth
            canvasHeight = (canvasWidth / ratio).toInt()
            if (canvasHeight > mContainerHeight) {
                canvasHeight = mContainerHeight
                canvasWidth = (canvasHeight * ratio).toInt()
            }
            if (canvasHeight > mContainerHeight - canvasBottomMargin) {
                canvasHeight = mContainerHeight - canvasBottomMargin
                canvasWidth = (canvasHeight * ratio).toInt()
            }
        }
        return CanvasSize(canvasWidth, canvasHeight)
    }

    private fun layoutCanvas(imageWidth: Int, imageHeight: Int, config: AICanvasToolConfig) {
        // Sizing rule by mode: expand uses the config ratio, result fills the whole container, and
        // every other mode fits the image above the bottom margin.
        var size = CanvasSize(0, 0)
        if (mCurrentEditType == AIStudioEditType.AIStudioTypeExpand) {
            val toolConfig: String? = config.toolConfig
            // 未配置扩展比例时不重新布局
            if (toolConfig == null || toolConfig.isBlank()) {
                return
            }
            size = calcCanvasSizeInExpand(imageWidth, imageHeight, config)
        } else if (mCurrentEditType == AIStudioEditType.AIStudioTypeResult) {
            size = CanvasSize(mContainerWidth, mContainerHeight)
        } else {
            size = calcCanvasSize(imageWidth, imageHeight)
        }
        // Positioning runs before the size is published, because setCanvasViewCenter also stores
        // the margins that sticker containers later read from PreviewSizeManager.
        setCanvasViewCenter(size.width, size.height, imageWidth, imageHeight)
        // PreviewSizeManager receives the size used for this layout. Sticker
        // containers are later sized from these stored values.
        PreviewSizeManager.getInstance().setCanvasSize(size.width, size.height)
        mLNCanvasView?.updateCanvasSize(size.width, size.height)
        invalidate()
        requestLayout()
    }


    // 转换画布坐标系
    private fun convertCoordinate(x: Float, y: Float): Pair<Float, Float> {
        // Removes the canvas offset and the transform's translation, then divides by its scale.
        // Only the scale and translation entries of the matrix are read. Example: top margin 200,
        // ty 50 and scale 2 map y=650 to (650-200-50)/2 = 200.
        mLNCanvasView?.let { canvasView ->
            canvasView.transform?.let { matrix ->
                val values = FloatArray(9)
                matrix.getValues(values)

                val scaleX = values[Matrix.MSCALE_X]
                val scaleY = values[Matrix.MSCALE_Y]

                // 获取平移参数Tx和Ty
                val tx = values[Matrix.MTRANS_X]
                val ty = values[Matrix.MTRANS_Y]

                // 画布视图不是FrameLayout.LayoutParams时不转换
                mLNCanvasView?.layoutParams as? FrameLayout.LayoutParams ?: return x to y

                // 计算原始坐标（考虑平移）
                val originalX = (x - mLNCanvasViewLeftMargin - tx) / scaleX
                val originalY = (y - mLNCanvasViewTopMargin - ty) / scaleY

                return originalX to originalY
            }
        }
        // Reached when there is no canvas view or it has no transform; the input point is returned
        // as given.
        return x to y
    }

    // 判断画布来自4_3比例图片
    private fun isRatio4To3(width: Int, height: Int): Boolean {
        // Cross-multiplication avoids floating-point division, e.g. 4000x3000 gives 12000 ==
        // 12000. A zero side returns false.
        return width != 0 && height != 0 && width * 3 == height * 4
    }


    /**
     * 将画布视图水平居中，并在底部预留空间
     */
    private fun setCanvasViewCenter(
        canvasWidth: Int, canvasHeight: Int,
        imageWidth: Int, imageHeight: Int,
    ) {
        // The horizontal margin centres the canvas. The vertical margin centres it within the
        // height left above the bottom margin, e.g. (1920-1080-480)/2 = 180.
        val leftMargin = (mContainerWidth - canvasWidth) / 2
        val topMargin = (mContainerHeight - canvasHeight - canvasBottomMargin) / 2
        // This cast requires the canvas view to exist and to carry FrameLayout.LayoutParams, which
        // setupCanvasView gives it; otherwise it throws.
        val params: FrameLayout.LayoutParams =
            mLNCanvasView?.layoutParams as FrameLayout.LayoutParams

        // 设置画布视图的布局参数
        params.leftMargin = leftMargin
        params.topMargin = topMargin
        params.width = canvasWidth
        params.height = canvasHeight
        if (isRatio4To3(imageWidth, imageHeight)) {
            val diff = topMargin - params.topMargin
            if (diff > 0) params.topMargin += diff
        }
        // Assigning the params back applies the new size and margins to the canvas view.
        mLNCanvasView?.layoutParams = params
        // These stored margins feed convertCoordinate, and PreviewSizeManager passes them on to
        // the sticker container's margins in applyText and createStickerViewListener.
        mLNCanvasViewLeftMargin = leftMargin
        mLNCanvasViewTopMargin = params.topMargin
        PreviewSizeManager.getInstance().setTop(params.topMargin)
        PreviewSizeManager.getInstance().setCanvasTop(mLNCanvasViewTopMargin.toFloat())
        PreviewSizeManager.getInstance().setCanvasLeft(mLNCanvasViewLeftMargin.toFloat())
    }

    private fun setupGestureRecognizers() {
        // Both detectors use this view as listener; onTouchEvent chooses which one sees each
        // event.
        mGestureDetector = LNGestureDetector(context, this)
        mGestureDetector2 = HSGestureManager(context, this)

        // The units of these thresholds are defined by LNGestureDetector.
        mGestureDetector?.setClickRangeThreshold(20)
        mGestureDetector?.setDragThreshold(10)
        mGestureDetector?.setScaleThreshold(0.1f) // Require 10% scale change
        mGestureDetector?.setRotateThreshold(3.0f) // Require 3 degrees of rotation
    }

    private fun handleViewDrag(
        sumDx: Float,
        sumDy: Float,
        velocityX: Int,
        velocityY: Int,
        singlePointer: Boolean,
    ) {
        // One-finger drags stop here when one-finger panning is off, and multi-finger drags when
        // two-finger panning is off.
        if (mLNCanvasView == null) return
        if (!mLNCanvasView!!.enableOneFingerPanning
            && singlePointer
        ) {
            return
        }
        if (mLNCanvasView?.enableTwoFingerPanning == false && !singlePointer) return
        val curMatrix: Matrix? = mLNCanvasView?.transform
        curMatrix?.getValues(FloatArray(9))
    }

    private fun handleViewOnDrag(
        event: MotionEvent,
        x: Float,
        y: Float,
        dx: Float,
        dy: Float,
        sumDx: Float,
        sumDy: Float,
        singlePointer: Boolean,
    ) {
        // Only single-pointer drags are forwarded.
        if (!singlePointer) {
            return
        }
        mLNCanvasView?.let { mLNCanvasView ->
            mLNCanvasView.transform?.let { transform ->
                val values = FloatArray(9)
                transform.getValues(values)
                val scaleX = values[Matrix.MSCALE_X]
                val scaleY = values[Matrix.MSCALE_Y]

                // 获取平移参数Tx和Ty
                val tx = values[Matrix.MTRANS_X]
                val ty = values[Matrix.MTRANS_Y]

                // 确保图像视图使用LayoutParams来获取margin
                val params = mLNCanvasView.layoutParams as? FrameLayout.LayoutParams ?: return
                val containerWidth = mContainerWidth
                val imageWidth = params.width
                val containerHeight = mContainerHeight
                val imageHeight = params.height
                // Hit box: the layout size is centred in the container, offset by the transform
                // translation and extended by the scale. Example: container width 1080, width
                // 1080, tx 0 and scale 1 accept x in 0..1080.
                val left = (containerWidth - imageWidth) / 2f + tx
                val top = (containerHeight - imageHeight) / 2f + ty
                val withinX = x >= left && (x <= (left + imageWidth * scaleX))
                val withinY = y >= top && (y <= (top + imageHeight * scaleY))
                // The point is passed on as raw view coordinates, without convertCoordinate.
                if (withinX && withinY) {
                    mLNCanvasView.handleDrag(
                        event,
                        x,
                        y,
                        dx,
                        dy,
                        sumDx,
                        sumDy,
                        singlePointer
                    )
                }
            }
        }

    }

    private fun handleViewScale(
        centerX: Float,
        centerY: Float,
        singlePointer: Boolean,
    ) {
        // Copies the canvas transform's scale onto this view's own scaleX/scaleY, pivoting at the
        // gesture centre.
        var curMatrix: Matrix? = mLNCanvasView?.getTransform()
        if (curMatrix != null) {
            val values = FloatArray(9)
            curMatrix.getValues(values)
            val scale = values[Matrix.MSCALE_X]
            val scaleY = values[Matrix.MSCALE_Y]
            // PivotX and PivotY are the center points of scaling and rotation
            setPivotX(centerX)
            setPivotY(centerY)

            // ScaleX and ScaleY are the scaling factors of the view
            setScaleX(scale)
            setScaleY(scaleY)
        }
    }

    fun applyText(
        nodeList: List<TextNode?>,
        callback: BooleanCallback<in AsResult<String>, Unit>?,
    ) {
        // The body is posted rather than run inline. The callback gets success for a
        // non-empty list; an empty list clears every sticker and then reports success.
        ThreadManager.post(2) {

            // Runs before any sticker is built, handing the current canvas view to
            // PreviewSizeManager.
            PreviewSizeManager.getInstance().setDistanceToScreenCenter(this@LNCanvasContentView.mLNCanvasView)
            if (nodeList.isNotEmpty()) {
                for (textNode in nodeList) {
                    // Null entries are skipped. A node whose id already has a sticker is updated
                    // only when that sticker is focused, and no duplicate sticker is created for
                    // it.
                    if (textNode == null) continue
                    val nodeID = textNode.id
                    if (nodeID != null) {
                        if (stickerView != null && stickerView!!.hasSticker(nodeID)) {
                            val hsSticker = stickerView?.getSticker(nodeID)
                            if (hsSticker != null && hsSticker.isFocus) {
                                hsSticker.setNodeText(textNode)
                                // The container is redrawn only after the sticker finishes
                                // applying the changed text.
                                hsSticker.applyChangeText(textNode) {
                                    stickerView?.invalidate()
                                }
                            }
                            continue
                        }
                    }


                    // A node without an id, or with an id the container does not hold, gets a new
                    // sticker.
                    val stickerInstance =
                        LNSticker(context, mLNCanvasView?.nativeApi, stickerView)
                    stickerInstance.setNodeText(textNode)
                    // Each sticker's selection and removal events become session dispatches tagged
                    // with the node id, using "" when the node or id is null. A double select also
                    // opens the text input panel.
                    stickerInstance.setOnStickerChangeListener(object : OnStickerChangeListener {
                        override fun onDoubleSelect(node: TextNode?) {
                            mEditorContext?.sessionState?.dispatch(
                                EditEventKeys.textSelected, TextEditBase(node?.id ?: "", node))
                            openTextSoftInput(node)
                        }

                        override fun onRemoveSticker(node: TextNode?) {
                            mEditorContext?.sessionState?.dispatch(
                                EditEventKeys.textRemoved, TextEditBase(node?.id ?: ""))
                        }

                        override fun onSingleSelect(node: TextNode?) {
                            mEditorContext?.sessionState?.dispatch(
                                EditEventKeys.textSelected, TextEditBase(node?.id ?: "", node))
                        }

                        override fun unSingleSelect(node: TextNode?) {
                            mEditorContext?.sessionState?.dispatch(
                                EditEventKeys.textUnselected, TextEditBase(node?.id ?: "", node))
                        }
                    })
                    // A missing or detached container is replaced by a new one, placed and sized
                    // from the geometry PreviewSizeManager received in layoutCanvas.
                    if (stickerView == null || stickerView?.getParent() == null) {
                        stickerView = LNStickerContainer(context)
                        val stickerParams = FrameLayout.LayoutParams(
                            PreviewSizeManager.getInstance().getCanvasWidth(),
                            PreviewSizeManager.getInstance().getCanvasHeight()
                        )
                        stickerParams.topMargin = PreviewSizeManager.getInstance().getCanvasTop().toInt()
                        stickerParams.leftMargin = PreviewSizeManager.getInstance().getCanvasLeft().toInt()
                        stickerView?.setLayoutParams(stickerParams)
                        addView(stickerView)
                        stickerView?.requestLayout()
                    } else {
                        val curLayoutParams = stickerView?.getLayoutParams()
                        // An attached container is resized only when its size differs from the
                        // published canvas size, for example after a layoutCanvas with new
                        // dimensions.
                        if (stickerView == null || curLayoutParams == null
                            || curLayoutParams.width != PreviewSizeManager.getInstance()
                                .getCanvasWidth()
                            || curLayoutParams.height != PreviewSizeManager.getInstance()
                                .getCanvasHeight()
                        ) {
                            val stickerParams = FrameLayout.LayoutParams(
                                PreviewSizeManager.getInstance().getCanvasWidth(),
                                PreviewSizeManager.getInstance().getCanvasHeight()
                            )
                            stickerParams.topMargin =
                                PreviewSizeManager.getInstance().getCanvasTop().toInt()
                            stickerParams.leftMargin =
                                PreviewSizeManager.getInstance().getCanvasLeft().toInt()
                            stickerView?.setLayoutParams(stickerParams)
                            stickerView?.requestLayout()
                        }
                    }

                    try {
                        // The sticker joins the container in the completion, whatever its success
                        // flag. A throw from applyText is swallowed, so that node gets no sticker
                        // and the loop continues.
                        stickerInstance.applyText(textNode) { success ->
                            stickerView?.addSticker(stickerInstance)
                        }
                    } catch (_: Throwable) {
                    }
                }
                stickerView?.requestLayout()
                // Reports success right after the loop, without reading any sticker's completion
                // result.
                callback?.invoke(AsResult.success(""))
            } else {
                // The container is detached and dropped only if it still has a parent; stickers
                // held in the native helper are cleared as well.
                if (stickerView != null) {
                    stickerView?.removeAllSticker()
                    if (stickerView?.parent != null) {
                        this@LNCanvasContentView.removeView(stickerView)
                        stickerView = null
                    }
                }
                mLNCanvasView?.nativeApi?.removeAllSticker()
                callback?.invoke(AsResult.success(""))
            }
        }
    }

    internal fun openTextSoftInput(textNode: TextNode?) {
        // The panel is added to the grandparent view, so nothing opens unless this view sits at
        // least two levels deep.
        if (this.parent == null || this.getParent().getParent() == null) {
            return
        }

        val textViewContent = textNode?.text ?: ""
        var imageRect: Bitmap? = canvasBitmap
        val tryE = AIStickerEditPanel(context, textViewContent, imageRect)
        tryE.setAIStickerEditTextCloseListener(object :
            AIStickerEditPanel.AIStickerEditTextCloseListener {
            override fun onTextChange(text: String) {
                // Only the first 100 characters are reported to stats, e.g. a 250-character text
                // sends characters 0..99. The full text still goes into the textChanged event.
                val promptString = text.substring(0, min(text.length, 100))
                BrareLorStats.reportTextInput(promptString)
                // Marks the sticker in the LNStickerManager singleton as changed; a null id or
                // unknown sticker makes this a no-op.
                LNStickerManager.getInstance().getSticker(textNode?.id)?.isChangeText = true

                val textValue = EditEventTextContentValue(text)
                textValue.textId = textNode?.id ?: ""
                mEditorContext?.sessionState?.dispatch(
                    EditEventKeys.textChanged, textValue)
            }
        })
        tryE.setBackgroundColor(ResourceUtil.getColor("Icon_Black", 0.9f))
        val rootView = this.getParent().getParent() as ViewGroup
        // The panel covers the full display size in pixels, regardless of this view's size.
        rootView.addView(
            tryE, FrameLayout.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels
            )
        )
    }

    /**
     * Reacts only when the extras are an EditEventBaseValue. The scale factor is stored first, so
     * it is already set when setBrushParams is called with no arguments.
     */
    private val brushSizeProcessListener = EditEventListener { configStr, extras ->
        if (extras is EditEventBaseValue) {
            PreviewSizeManager.getInstance().setBrushSizeFactor(extras.scale)
            mLNCanvasView?.nativeApi?.setBrushParams()
        }
    }

    private fun updateUndoRedoUI() {
        // The 10 ms delay runs the count after the native undo or redo call made just before this
        // one.
        mainHandler.postDelayed({
            var redoCount = 0
            var undoCount = 0
            // Sums redo and undo counts over every name in the native list. Walking it backwards
            // does not change the totals, and a null list counts as empty, which disables
            // everything.
            val undoList: List<String> = mLNCanvasView?.nativeApi?.undoRedoList ?: LinkedList()
            val iterator: ListIterator<String> = undoList.listIterator(undoList.size)
            while (iterator.hasPrevious()) {
                val item = iterator.previous()
                redoCount += mLNCanvasView?.nativeApi?.getRedoCount(item) ?: 0
                undoCount += mLNCanvasView?.nativeApi?.getUndoCount(item) ?: 0

            }
            if (redoCount > 0) {
                mEditorContext?.sessionState?.dispatch(
                    EditEventKeys.redoEnabled, null)
            } else {
                mEditorContext?.sessionState?.dispatch(
                    EditEventKeys.redoDisabled, null)
            }

            // Compare availability follows undo here. Example: undo counts 2 and 0 over two names
            // give undoEnabled and compareEnabled.
            if (undoCount > 0) {
                mEditorContext?.sessionState?.dispatch(
                    EditEventKeys.undoEnabled, null)
                mEditorContext?.sessionState?.dispatch(
                    EditEventKeys.compareEnabled, null)
            } else {
                mEditorContext?.sessionState?.dispatch(
                    EditEventKeys.undoDisabled, null)
                mEditorContext?.sessionState?.dispatch(
                    EditEventKeys.compareDisabled, null)
            }
        }, 10)
    }

    /**
     * Undoes one brush step natively, then refreshes the button state after the delay.
     */
    private val brushUndoProcessListener = EditEventListener { configStr, extras ->
        mLNCanvasView?.nativeApi?.undoBrush()
        this.updateUndoRedoUI()
    }

    private val brushRedoProcessListener = EditEventListener { configStr, extras ->
        mLNCanvasView?.nativeApi?.redoBrush()
        this.updateUndoRedoUI()
    }

    /**
     * Compare press and release map to cleanBrush and restoreBrush, the same pair used by
     * onLongPress(isUp).
     */
    private val brushCompareUpProcessListener = EditEventListener { configStr, extras ->
        mLNCanvasView?.nativeApi?.restoreBrush()
    }

    private val brushCompareDownProcessListener = EditEventListener { configStr, extras ->
        mLNCanvasView?.nativeApi?.cleanBrush()
    }

    /**
     * Same teardown as applyText with an empty list, but the native helper's stickers are left in
     * place.
     */
    private val destroyStickerProcessListener = EditEventListener { configStr, extras ->
        if (stickerView != null) {
            stickerView?.removeAllSticker()
            if (stickerView?.parent != null) {
                this@LNCanvasContentView.removeView(stickerView)
                stickerView = null
            }
        }
    }

    /**
     * Builds a container only when none exists and the panel id is "text". A canvas size of 0 or
     * less from PreviewSizeManager falls back to this view's current size.
     */
    private val createStickerViewListener = EditEventListener { configStr, extras ->
        if (stickerView == null) {
            if (extras is EditEventBaseValue) {
                if ("text" == extras.panelId) {
                    try {
                        stickerView = LNStickerContainer(context)
                        val stickerWidth =
                            if (PreviewSizeManager.getInstance().getCanvasWidth() > 0)
                                PreviewSizeManager.getInstance().getCanvasWidth()
                            else this.width
                        val stickerHeight =
                            if (PreviewSizeManager.getInstance().getCanvasHeight() > 0)
                                PreviewSizeManager.getInstance().getCanvasHeight()
                            else this.height

                        val stickerParams = FrameLayout.LayoutParams(stickerWidth, stickerHeight)
                        stickerParams.topMargin = PreviewSizeManager.getInstance().getCanvasTop().toInt()
                        stickerParams.leftMargin = PreviewSizeManager.getInstance().getCanvasLeft().toInt()
                        stickerView?.setLayoutParams(stickerParams)
                        addView(stickerView)
                    } catch (_: Throwable) {
                    }
                }
            }
        }
    }

    fun setSurfaceTextureCallback(callBack: SurfaceTextureCallback) {
        mLNCanvasView?.setSurfaceTextureCallback(callBack)
    }

    fun setBackgroundColor(c: String) {
        mLNCanvasView?.setBackgroundColor(c)
    }

    fun updateHandWritingMask(handWritingMask: ByteArray?) {
        mLNCanvasView?.updateHandWriting(handWritingMask)
    }

    fun setupCanvasView(parentView: FrameLayout) {
        // The canvas is created only once, and it goes into parentView with MATCH_PARENT until
        // setCanvasViewCenter sets a fixed size and margins.
        if (null == mLNCanvasView) {
            mLNCanvasView = LNCanvasView(context)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
            parentView.addView(mLNCanvasView, params)
        }
        // Called from the constructors, so this normally reads 0 until onSizeChanged supplies the
        // real size.
        mContainerWidth = getWidth()
        mContainerHeight = getHeight()

        // Turning off clipping on the parent lets children draw outside their own bounds.
        if (this.getParent() is ViewGroup) {
            (this.getParent() as ViewGroup).setClipChildren(false)
            (this.getParent() as ViewGroup).setClipToPadding(false)
        }
        // Each call adds all seven listeners again; without a session none are added.
        mEditorContext?.sessionState?.addListener(EditEventKeys.brushSizeChanged, brushSizeProcessListener)
        mEditorContext?.sessionState?.addListener(EditEventKeys.brushUndo, brushUndoProcessListener)
        mEditorContext?.sessionState?.addListener(EditEventKeys.brushRedo, brushRedoProcessListener)
        mEditorContext?.sessionState?.addListener(EditEventKeys.brushCompareUp, brushCompareUpProcessListener)
        mEditorContext?.sessionState?.addListener(EditEventKeys.brushCompareDown, brushCompareDownProcessListener)
        mEditorContext?.sessionState?.addListener(EditEventKeys.createStickerView, createStickerViewListener)
        mEditorContext?.sessionState?.addListener(EditEventKeys.destroySticker, destroyStickerProcessListener)

    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only records the size; the canvas is laid out again at the next setupCanvas, config
        // update, image update or mode change.
        mContainerWidth = w
        mContainerHeight = h
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // An attached sticker container makes this view consume the touch with no canvas gesture.
        // The return value is true in every branch, so this view keeps getting the rest of the
        // gesture stream.
        if (stickerView != null && stickerView!!.parent != null) {
            return true
        }

        // In mosaic mode single-pointer events go to HSGestureManager, created again if missing,
        // while multi-pointer events still go to LNGestureDetector.
        if (mLNCanvasView?.enableMosaicCanvas == true) {
            if (event.pointerCount <= 1) {
                if (mGestureDetector2 == null) {
                    mGestureDetector2 = HSGestureManager(context, this)
                }
                mGestureDetector2?.onTouchEvent(event)
            } else {
                mGestureDetector?.onTouchEvent(this, event)
            }
        } else {
            mGestureDetector?.onTouchEvent(this, event)
        }
        return true
    }

    /**
     * LNGestureListener
     */

    override fun onScale(x: Float, y: Float, scaleFactor: Float, isTwoFingerGesture: Boolean) {
        // The scale centre is mapped into canvas space before it reaches the canvas.
        var (x, y) = convertCoordinate(x, y)
        mLNCanvasView?.handleScale(x, y, scaleFactor, isTwoFingerGesture)

    }

    private fun isInImageBounds(
        x0: Float,
        y0: Float,
        x1: Float,
        y1: Float,
        singlePointer: Boolean,
    ): Boolean {
        // Only the first point (x0, y0) is tested. It uses the same centred, translated and scaled
        // box as handleViewOnDrag.
        mLNCanvasView?.let { mLNCanvasView ->
            mLNCanvasView.transform?.let { transform ->
                val values = FloatArray(9)
                transform.getValues(values)
                val scaleX = values[Matrix.MSCALE_X]
                val scaleY = values[Matrix.MSCALE_Y]

                // 获取平移参数Tx和Ty
                val tx = values[Matrix.MTRANS_X]
                val ty = values[Matrix.MTRANS_Y]

                // 确保图像视图使用LayoutParams来获取margin
                val params =
                    mLNCanvasView.layoutParams as? FrameLayout.LayoutParams ?: return false
                val containerWidth = mContainerWidth
                val imageWidth = params.width
                val containerHeight = mContainerHeight
                val imageHeight = params.height
                val left = (containerWidth - imageWidth) / 2f + tx
                val top = (containerHeight - imageHeight) / 2f + ty

                val withinX = x0 >= left && x0 <= (left + imageWidth * scaleX)
                val withinY = y0 >= top && y0 <= (top + imageHeight * scaleY)
                return withinX && withinY
            }
        }
        return false
    }

    override fun onScaleStart(isTwoFingerGesture: Boolean) {
        mLNCanvasView?.handleScaleStart(isTwoFingerGesture)
    }

    override fun onScaleEnd(x: Float, y: Float, isTwoFingerGesture: Boolean) {
        // The end point is forwarded in view coordinates, without convertCoordinate.
        mLNCanvasView?.handleScaleEnd(x, y, isTwoFingerGesture)
    }

    override fun onClick(x: Float, y: Float) {
        var (x, y) = convertCoordinate(x, y)
        mLNCanvasView?.handleClick(x, y)
    }


    override fun onTouchEvent(
        eventCode: GestureManager.TouchEventCode?,
        x: Float,
        y: Float,
        force: Float,
        majorRadius: Float,
        pointerId: Int,
        pointerCount: Int,
    ) {
        // The expression 2*x-1 maps 0..1 to -1..1, e.g. 0.25 becomes -0.5. Pressure, radius and
        // pointer data pass through unchanged.
        mLNCanvasView?.nativeApi?.processTouch(
            eventCode,
            2 * x - 1,
            2 * y - 1,
            force,
            majorRadius,
            pointerId,
            pointerCount
        )
        // At the end of a stroke the session first gets touchEnded; the button state is then
        // recomputed 10 ms later.
        if (eventCode == GestureManager.TouchEventCode.ENDED || eventCode == GestureManager.TouchEventCode.CANCELLED) {
            mainHandler.postDelayed({
                mEditorContext?.sessionState?.dispatch(
                    EditEventKeys.touchEnded, null)
                var redoCount = 0
                var undoCount = 0
                val undoList: List<String> = mLNCanvasView?.nativeApi?.undoRedoList ?: LinkedList()
                val iterator: ListIterator<String> = undoList.listIterator(undoList.size)
                while (iterator.hasPrevious()) {
                    val item = iterator.previous()
                    redoCount += mLNCanvasView?.nativeApi?.getRedoCount(item) ?: 0
                    undoCount += mLNCanvasView?.nativeApi?.getUndoCount(item) ?: 0
                }
                // Unlike updateUndoRedoUI, compare is enabled when either count is positive, and
                // compareDisabled is never sent from here.
                if (redoCount > 0) {
                    mEditorContext?.sessionState?.dispatch(
                        EditEventKeys.redoEnabled, null)
                    mEditorContext?.sessionState?.dispatch(
                        EditEventKeys.compareEnabled, null)
                } else {
                    mEditorContext?.sessionState?.dispatch(
                        EditEventKeys.redoDisabled, null)
                }

                if (undoCount > 0) {
                    mEditorContext?.sessionState?.dispatch(
                        EditEventKeys.undoEnabled, null)
                    mEditorContext?.sessionState?.dispatch(
                        EditEventKeys.compareEnabled, null)
                } else {
                    mEditorContext?.sessionState?.dispatch(
                        EditEventKeys.undoDisabled, null)
                }

            }, 10)

        }
    }

    override fun onGestureEvent(
        eventCode: GestureManager.GestureEventCode?,
        x: Float,
        y: Float,
        dx: Float,
        dy: Float,
        angle: Float,
    ) {
        // Position gets the same 2x-1 mapping as touches; the deltas and angle are passed as
        // received.
        mLNCanvasView?.nativeApi?.processGesture(
            eventCode,
            2 * x - 1,
            2 * y - 1,
            dx,
            dy,
            angle
        )
    }

    override fun onDrag(
        event: MotionEvent,
        x: Float,
        y: Float,
        dx: Float,
        dy: Float,
        sumDx: Float,
        sumDy: Float,
        isTwoFingerGesture: Boolean,
    ) {
        // Only the position is converted; dx, dy and the running sums stay in view pixels.
        var (x, y) = convertCoordinate(x, y)
        mLNCanvasView?.handleDrag(event, x, y, dx, dy, sumDx, sumDy, isTwoFingerGesture)
    }

    override fun onDragStart(
        event: MotionEvent,
        x0: Float,
        y0: Float,
        x1: Float,
        y1: Float,
        isTwoFingerGesture: Boolean,
    ) {
        // Both start points are mapped separately, because a two-finger drag starts with two
        // positions.
        var (x0, y0) = convertCoordinate(x0, y0)
        var (x1, y1) = convertCoordinate(x1, y1)
        mLNCanvasView?.handleDragStart(event, x0, y0, x1, y1, isTwoFingerGesture)
    }

    override fun onDragEnd(
        event: MotionEvent,
        sumDx: Float,
        sumDy: Float,
        velocityX: Int,
        velocityY: Int,
        isTwoFingerGesture: Boolean,
    ): Boolean {
        mLNCanvasView?.handleDragEnd(event, sumDx, sumDy, velocityX, velocityY, isTwoFingerGesture)
        // Always reports the drag end as handled.
        return true
    }

    override fun onLongPressUp(x: Float, y: Float) {
        mLNCanvasView?.handleLongPressUp(x, y)
        // After the canvas handles it, the listener's default onLongClick also runs.
        super.onLongClick(x, y)
    }

    override fun onLongPress(x: Float, y: Float) {
        mLNCanvasView?.handleLongPress(x, y)
        // The qualified super call runs LNGestureListener's default onLongPress after the canvas
        // handles the press.
        super<LNGestureListener>.onLongPress(x, y)
    }

    override fun onTouchBeg(e: MotionEvent) {
        // The listener's default runs first, then the canvas is told a touch began.
        super.onTouchBeg(e)
        mLNCanvasView?.handleTouchBeg()
    }

    /// 对外暴露接口
    override fun setupCanvas(originImage: Bitmap, config: AICanvasToolConfig) {
        // Size, bitmap and config are stored before layout, so the canvas gets its size before the
        // image. The sizing rule depends on mCurrentEditType, so the mode should be set first.
        mImageWidth = originImage.width
        mImageHeight = originImage.height
        this.canvasBitmap = originImage
        mCanvasToolConfig = config
        layoutCanvas(mImageWidth, mImageHeight, config)
        mLNCanvasView?.setupCanvas(originImage, config)

    }

    override fun canvasToolConfigDidUpdate(config: AICanvasToolConfig) {
        // The config is stored at once, but layout and the canvas update are posted to the main
        // thread.
        mCanvasToolConfig = config
        mainHandler.post {
            layoutCanvas(mImageWidth, mImageHeight, config)
            mLNCanvasView?.canvasToolConfigDidUpdate(config)
        }
    }

    override fun updateEditImage(image: Bitmap, syncMap: HashMap<String, Float>) {
        mImageWidth = image.width
        mImageHeight = image.height
        // Lays out again for the new image size with the stored config; canvasBitmap keeps the
        // image from setupCanvas.
        layoutCanvas(mImageWidth, mImageHeight, mCanvasToolConfig)
        mLNCanvasView?.updateEditImage(image, syncMap)
    }

    override fun generateCanvasRequestItem(): AIStudioRequestItem? {
        return mLNCanvasView?.generateCanvasRequestItem()
    }

    override fun commitEnable(): Boolean? {
        return mLNCanvasView?.commitEnable()
    }

    override fun setPreviewBrush(flag: Boolean) {
        mLNCanvasView?.setPreviewBrush(flag)
    }

    override fun currentEditImage(): Bitmap? {
        return mLNCanvasView?.currentEditImage()
    }

    override fun AsyncGenerateCanvasRequestItem(callback: GenearteRequestItemListener) {
        mLNCanvasView?.AsyncGenerateCanvasRequestItem(callback)
    }

    override fun updateEdgeMask(edgeMask: ByteArray?) {
        mLNCanvasView?.updateEdgeMask(edgeMask)
    }

    val canvasView: LNCanvasView?
        get() = mLNCanvasView

    val toolConfig: AICanvasToolConfig
        get() = mCanvasToolConfig

    val currentEditType: AIStudioEditType
        get() = mCurrentEditType

    override fun updateSegmentMask(
        segmentMask: ByteArray?,
        confirmMultiMaskMap: HashMap<Int, Int>,
    ) {
        // Off the main thread the method posts itself, so the same call runs again on the main
        // thread and takes the first branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mLNCanvasView?.updateSegmentMask(segmentMask, confirmMultiMaskMap)
        } else {
            mainHandler.post {
                updateSegmentMask(segmentMask, confirmMultiMaskMap)
            }
        }
    }

    override fun showSegmentDotLine(show: Boolean) {
        // Same thread hop as updateSegmentMask.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mLNCanvasView?.showSegmentDotLine(show)
        } else {
            mainHandler.post { showSegmentDotLine(show) }
        }
    }

    override fun addDashedMask(dashedMaskData: ByteArray) {
        // Same thread hop, feeding the dashed-line mask to the canvas.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mLNCanvasView?.updateSegmentDotLineMask(dashedMaskData)
        } else {
            mainHandler.post { addDashedMask(dashedMaskData) }
        }
    }

    /** The native helper of the inner canvas; null before the canvas is set up. */
    val nativeApi: LNCanvasNativeHelper?
        get() = mLNCanvasView?.nativeApi

    /**
     * Merges the canvas into one image for the draft (LNCanvasView.generateImageRequestInDraft);
     * without an inner canvas a blank path is reported.
     */
    fun generateImageRequestInDraft(listener: GenerateImageListener, immediate: Boolean, session: Any?, path: String, draft: Any?) {
        val canvas = mLNCanvasView
        if (canvas == null) {
            listener.onUpdatePath("")
            return
        }
        canvas.generateImageRequestInDraft(listener, immediate, session, path, draft)
    }

    /** Merges the canvas into one image under a new name; without an inner canvas a blank path is reported. */
    fun generateImageRequest(listener: GenerateImageListener) {
        val canvas = mLNCanvasView
        if (canvas == null) {
            listener.onUpdatePath("")
            return
        }
        canvas.generateImageRequest(listener)
    }

    fun setBottomMargin(marginBottom: Int) {
        // Zero is ignored, so the margin cannot be cleared. Other values are floored to even, e.g.
        // 481 becomes 480, and take effect at the next layoutCanvas.
        if (marginBottom == 0) {
            return
        }
        canvasBottomMargin = floorToEven(marginBottom)
    }

    fun setTopMargin(marginTop: Int) {
        // Zero is ignored; unlike the bottom margin, the value is stored without flooring.
        if (marginTop == 0) {
            return
        }
        canvasTopMargin = marginTop
    }

    fun rotateView(angle: Int) {
        mLNCanvasView?.rotate(angle)
    }

    fun orientView(orient: String) {
        mLNCanvasView?.makeOrient(orient)
    }

    /// 外部修改滤镜
    override fun updateImageFilter(filter: HashMap<String, String>) {
        mLNCanvasView?.updateImageFilter(filter)
    }

    /// 隐藏或者展示分割mask
    fun hideHumanMask() {
        // Each show/hide toggle is posted to the main thread, so it runs after earlier queued UI
        // work.
        mainHandler.post {
            mLNCanvasView?.hideHumanMask()
        }
    }

    fun showHumanMask() {
        mainHandler.post {
            mLNCanvasView?.showHumanMask()
        }
    }

    fun hideHandWriting() {
        mainHandler.post {
            mLNCanvasView?.hideHandWritingMask()
        }
    }

    fun showHandWriting() {
        mainHandler.post {
            mLNCanvasView?.showHandWritingMask()
        }
    }

    fun hideWaterMask() {
        mainHandler.post {
            mLNCanvasView?.hideWaterMask()
        }
    }

    fun showWaterMask() {
        mainHandler.post {
            mLNCanvasView?.showWaterMask()
        }
    }

    override fun updateWaterMask(waterMark: ByteArray?) {
        mLNCanvasView?.updateWaterMask(waterMark)
    }

    override fun clearAllMask() {
        mainHandler.post {
            mLNCanvasView?.clearAllMask()
        }
    }

    override fun undoUserAction(name: String) {
        mLNCanvasView?.undoUserAction(name)
    }

    override fun redoUserAction(name: String) {
        mLNCanvasView?.redoUserAction(name)
    }

    override fun release() {
        // After this, delegating calls do nothing until setupCanvasView creates a new canvas.
        mLNCanvasView?.release()
        mLNCanvasView = null
        canvasBitmap = null
    }

    override fun compareImage(flag: Int, image: Bitmap) {
        mainHandler.post {
            mLNCanvasView?.compareImage(flag, image)
        }
    }

    fun generateResizeRequest(callback: GenerateResizeListener): AIStudioRequestItem? {
        return mLNCanvasView?.generateResizeRequest(callback)
    }

    override fun changeActionMode(tag: String) {
        mainHandler.post {
            // Only "move" and "select" have an effect; any other tag is ignored.
            if ("move" == tag) {
                mLNCanvasView?.nativeSendMoveEvent()
            } else {
                if ("select" == tag) {
                    mLNCanvasView?.nativeSendMaskSelectEvent()
                }
            }
        }
    }

    override fun initWithMode(mode: AIStudioEditType) {
        // Repeating the current mode does nothing, not even a layout.
        if (mCurrentEditType == mode) return
        mCurrentEditType = mode
        // Lays out with a new default AICanvasToolConfig rather than mCanvasToolConfig. Before an
        // image has arrived the sizes are 0 and layout waits for setupCanvas.
        if (mImageWidth != 0 && mImageHeight != 0) {
            layoutCanvas(mImageWidth, mImageHeight, AICanvasToolConfig())
        }
        mLNCanvasView?.initWithMode(mode)
    }

    override fun updateSmartMainBodyMask(resultData: ByteArray?) {
        mLNCanvasView?.updateSmartMainBodyMask(resultData)
    }

    override fun onLongPress(isUp: Boolean) {
        // Press hides the brush strokes with cleanBrush and release brings them back with
        // restoreBrush, matching the compare listeners.
        if (isUp) {
            mLNCanvasView?.nativeApi?.restoreBrush()
        }else{
            mLNCanvasView?.nativeApi?.cleanBrush()
        }
    }
}
