/*
 * Keeps a sticker box on screen in step with a text node rendered through the helper, and turns
 * touches on the box into transform updates sent back to the helper. applyText and applyChangeText
 * hand the node to the helper, then read its bounding box in a runnable given to runTextRender and
 * pass the box to setStickerPos, which sets the sticker's screen bounds. onTouch applies drag,
 * pinch scale and twist rotation through translate, scale and rotate. updatePosition and
 * updateScaleAndRotation then read the result back and send it to the helper.
 */
package com.brarelor.canvas.sticker

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import com.brarelor.canvas.LNCanvasNativeHelper
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.ucweb.common.util.thread.ThreadManager
import kotlin.math.atan2
import kotlin.math.sqrt

class LNSticker : LNBaseSticker {

    /**
     * Last seen style paths of the node, which setNodeText compares against to decide whether the
     * text needs its transform re-posted.
     */
    private var effectPath: String? = null
    private var fontPath: String? = null
    private var shapePath: String? = null
    /**
     * Raised by setNodeText when a non-null effect, shape or font path differs from the cached
     * one. applyChangeText and setStickerPos read it, and only the change branch of setStickerPos
     * clears it.
     */
    var isChangeText: Boolean = false
    private var helper: LNCanvasNativeHelper? = null
    private var mLastDistance: Float = 0f
    private val mLastDistanceVector = PointF()
    private val mDistanceVector = PointF()
    private val mFirstPoint = PointF()
    private val mSecondPoint = PointF()

    private var viewParent: View? = null

    constructor(
        contexts: Context,
        helpers: LNCanvasNativeHelper?,
        parent: View?
    ) : super(contexts) {
        this.helper = helpers
        this.viewParent = parent
    }

    /**
     * Sends the changed node with the current isChangeText flag, then in the render runnable
     * positions the box from the node's bounding box without calling initUpdate. The callback gets
     * false only for an empty id. Otherwise it gets true, even when reading the box threw, because
     * the exception is swallowed.
     */
    fun applyChangeText(node: TextNode?, callback: ValueCallback<Boolean>) {
        this.node = node
        this.nodeId = node?.id ?: ""
        helper?.updateTextChange(node?.id ?: "", node, isChangeText)
        val runnable = Runnable {
            if (!TextUtils.isEmpty(node?.id)) {
                if (node != null && node!!.id != null) {
                    try {
                        // Filled by the helper with two corners: indexes 0 and 1 become the
                        // left-top point and 2 and 3 the right-bottom point that setStickerPos
                        // converts.
                        val postion1 = floatArrayOf(0f, 0f, 0f, 0f)
                        helper?.getLocalBoundingBox(2, node!!.id, postion1)
                        setStickerPos(
                            postion1.sliceArray(0..1),
                            postion1.sliceArray(2..3),
                            false
                        )
                    } catch (_: Exception) {
                    }
                    callback.onReceiveValue(true)
                }
            } else {
                callback.onReceiveValue(false)
            }
        }
        helper?.runTextRender(runnable)
    }

    /**
     * Adds a new node with the current focus state and positions it the same way as
     * applyChangeText, but passes isUpdatePosition true so that setStickerPos runs initUpdate. A
     * null callback is allowed.
     */
    fun applyText(node: TextNode?, callback: ValueCallback<Boolean>?) {
        this.node = node
        this.nodeId = node?.id ?: ""
        helper?.addText(node?.id ?: "", node, isFocus)

        val runnable = Runnable {
            if (!TextUtils.isEmpty(node?.id)) {
                if (node != null && node!!.id != null) {
                    var postion1 = floatArrayOf(0f, 0f, 0f, 0f)
                    try {
                        helper?.getLocalBoundingBox(2, node!!.id, postion1)
                        setStickerPos(
                            postion1.sliceArray(0..1),
                            postion1.sliceArray(2..3),
                            true
                        )
                    } catch (t: Throwable) {
                    }
                    callback?.onReceiveValue(true)
                }
            } else {
                callback?.onReceiveValue(false)
            }
        }
        helper?.runTextRender(runnable)
    }

    private fun getPadding(): Int {
        return 2 * PADDING
    }

    /**
     * Signed angle from lastVector to currentVector in degrees, found by subtracting their atan2
     * angles; for example, (1,0) to (0,1) gives 90.
     */
    fun calculateDegrees(lastVector: PointF, currentVector: PointF): Float {
        val lastVectorRadian = atan2(lastVector.y, lastVector.x)
        val currentVectorRadian = atan2(currentVector.y, currentVector.x)
        return Math.toDegrees((currentVectorRadian - lastVectorRadian).toDouble()).toFloat()
    }

    /**
     * Euclidean distance between the points; for example, (0,0) and (3,4) give 5.
     */
    fun calculateDistance(firstPointF: PointF, secondPointF: PointF): Float {
        val x = firstPointF.x - secondPointF.x.toFloat()
        val y = firstPointF.y - secondPointF.y.toFloat()
        return sqrt(x * x + y * y)
    }

    /**
     * Rotation is atan2(MSKEW_X, MSCALE_X) in degrees, shifted into 0 to 360; for example, MSKEW_X
     * -1 with MSCALE_X 0 gives -90, which is returned as 270.
     */
    fun getRotationFromMatrix(): Float {
        val matrix = matrix
        val matrixValues = FloatArray(9)
        matrix.getValues(matrixValues)

        val a = matrixValues[Matrix.MSCALE_X]
        val skewX = matrixValues[Matrix.MSKEW_X]
        val radians = atan2(skewX, a)
        var degrees = Math.toDegrees(radians.toDouble()).toFloat()

        if (degrees < 0) {
            degrees += 360
        }
        return degrees
    }

    /**
     * Each scale is the length of one column of the 2x2 part of the matrix, so rotation does not
     * change it; for example, MSCALE_X 0.6 with MSKEW_Y 0.8 gives scaleX 1.
     */
    fun getScaleFromMatrix(): FloatArray {
        val matrix = matrix
        val matrixValues = FloatArray(9)
        matrix.getValues(matrixValues)

        val a = matrixValues[Matrix.MSCALE_X]
        val b = matrixValues[Matrix.MSKEW_X]
        val c = matrixValues[Matrix.MSKEW_Y]
        val d = matrixValues[Matrix.MSCALE_Y]

        val scaleX = sqrt((a * a + c * c).toDouble()).toFloat()
        val scaleY = sqrt((b * b + d * d).toDouble()).toFloat()
        return floatArrayOf(scaleX, scaleY)
    }

    fun onDoubleSelect() {
        listener?.onDoubleSelect(node)
    }

    fun onSingleSelect() {
        listener?.onSingleSelect(node)
    }

    // mode 1: single-finger drag, mode 2: two-finger scale and rotate
    override fun onTouch(event: MotionEvent) {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                mMode = 1
                mLastSinglePoint.set(event.x, event.y)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // A third or later finger is ignored, so the mode and the stored pointer pair stay
                // as they were.
                if (event.pointerCount != 2) {
                    return
                }
                mMode = 2
                mFirstPoint[event.getX(0)] = event.getY(0)
                mSecondPoint[event.getX(1)] = event.getY(1)
                mLastDistanceVector[mFirstPoint.x - mSecondPoint.x] = mFirstPoint.y - mSecondPoint.y
                mLastDistance = calculateDistance(mFirstPoint, mSecondPoint)
            }

            MotionEvent.ACTION_MOVE -> {
                if (mMode == 1) {
                    val dx = event.x - mLastSinglePoint.x
                    val dy = event.y - mLastSinglePoint.y
                    // The drag is applied first and undone if isNeedTouch then reports false. The
                    // last point is not updated in that case, so the next move measures from the
                    // last accepted position.
                    translate(dx, dy, true)
                    if (!isNeedTouch()) {
                        translate(-dx, -dy, true)
                        return
                    }
                    mLastSinglePoint.set(event.x, event.y)
                }
                if (mMode == 2 && event.pointerCount == 2) {
                    mFirstPoint[event.getX(0)] = event.getY(0)
                    mSecondPoint[event.getX(1)] = event.getY(1)
                    val currentDistance = calculateDistance(mFirstPoint, mSecondPoint)
                    // Scale is relative to the previous move, not to the gesture start: pointers
                    // 100 px and then 120 px apart give 1.2, and 120 becomes the reference for the
                    // next event.
                    val scale = currentDistance / mLastDistance
                    scale(scale, scale)
                    mLastDistance = currentDistance
                    mDistanceVector[mFirstPoint.x - mSecondPoint.x] = mFirstPoint.y - mSecondPoint.y
                    val degrees = calculateDegrees(mLastDistanceVector, mDistanceVector)
                    rotate(degrees)

                    mLastDistanceVector[mDistanceVector.x] = mDistanceVector.y
                }
            }

            // Lifting the last finger clears the gesture state and sets mode 0, so moves do
            // nothing until the next ACTION_DOWN.
            MotionEvent.ACTION_UP -> reset()
        }
    }

    fun onUnSingleSelect() {
        listener?.unSingleSelect(node)
    }

    fun removeSticker() {
        helper?.removeSticker(
            if (node != null) node!!.id ?: this.nodeId else this.nodeId
        )
    }

    fun reset() {
        mLastSinglePoint[0f] = 0f
        mLastDistanceVector[0f] = 0f
        mDistanceVector[0f] = 0f
        mLastDistance = 0f
        mMode = 0
    }

    /**
     * Only a non-null path that differs from the cached one raises isChangeText; a null path never
     * does, and once raised the flag stays set here. The cached paths are replaced on every call,
     * whatever the flag.
     */
    fun setNodeText(node: TextNode?) {
        try {
            if (isChangeText == false) {
                if (node?.effectPath != null && node.effectPath != effectPath) {
                    isChangeText = true
                }
                if (node?.shapePath != null && node.shapePath != shapePath) {
                    isChangeText = true
                }
                if (node?.fontPath != null && node.fontPath != fontPath) {
                    isChangeText = true
                }
            }
            effectPath = node?.effectPath
            fontPath = node?.fontPath
            shapePath = node?.shapePath
        } catch (e: Exception) {

        }
        this.node = node
        this.nodeId = node?.id ?: ""
    }

    fun setOnStickerChangeListener(listener: OnStickerChangeListener) {
        this.listener = listener
    }

    /**
     * Converts both image-space corners to screen coordinates and stores them as left, top, width
     * and height. It then runs initUpdate for a new placement or, when only the text changed,
     * re-posts the current rotation and scale from the matrix. Nothing changes when both flags are
     * false.
     */
    fun setStickerPos(
        postion1: FloatArray,
        postion2: FloatArray,
        isUpdatePosition: Boolean
    ) {
        ThreadManager.E {
            if (isUpdatePosition || isChangeText) {
                var leftTop = IntArray(2)
                var rightBottom = IntArray(2)

                convertImageToScreenCoordinates(
                    floatArrayOf(postion1[0], postion1[1]),
                    leftTop
                )
                convertImageToScreenCoordinates(
                    floatArrayOf(postion2[0], postion2[1]),
                    rightBottom
                )
                left = leftTop[0]
                top = leftTop[1]
                // Size is the difference of the converted corners: left-top (100, 50) and
                // right-bottom (300, 150) give width 200 and height 100.
                width = rightBottom[0] - leftTop[0]
                height = rightBottom[1] - leftTop[1]
                if (isUpdatePosition) {
                    initUpdate(isUpdatePosition)
                } else if (isChangeText) {

                    val values = FloatArray(9)
                    matrix.getValues(values)

                    //缩放因子
                    val scale = kotlin.math.sqrt(
                        (values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]).toDouble()
                    ).toFloat()
                    val scale2 =
                        sqrt((values[Matrix.MSKEW_X] * values[Matrix.MSKEW_X] + values[Matrix.MSCALE_Y] * values[Matrix.MSCALE_Y]).toDouble()).toFloat()

                    //旋转弧度
                    val radians = Math.atan2(
                        values[Matrix.MSKEW_X].toDouble(),
                        values[Matrix.MSCALE_X].toDouble()
                    )
                    val degrees = Math.toDegrees(radians).toFloat()

                    postUpdate(
                        degrees,
                        scale,
                        scale2,
                        this.left.toFloat(),
                        this.top.toFloat(),
                        this.width,
                        this.height
                    )

                    // Only this branch clears the flag; the isUpdatePosition branch leaves it set.
                    isChangeText = false
                }
            }
        }
    }

    /**
     * Sends the sticker's midpoint to the helper in image coordinates. The helper is told only
     * when the screen-to-image conversion succeeds, while the parent is redrawn either way.
     */
    override fun updatePosition() {
        val point = helper

        val intArray = intArrayOf(mMidPointF.x.toInt(), mMidPointF.y.toInt())
        val imagePoenr = FloatArray(2)

        if (convertScreenToImageCoordinates(intArray, imagePoenr)) {
            point?.updatePosition(node?.id ?: "", imagePoenr[0], imagePoenr[1])
        }
        viewParent?.invalidate()
    }

    /**
     * Pushes the matrix's rotation (0 to 360) and its x and y scale to the helper for this node,
     * then redraws the parent.
     */
    override fun updateScaleAndRotation() {
        val rotation = getRotationFromMatrix()
        val scaleData = getScaleFromMatrix()
        helper?.updateStickerChange(node?.id ?: "", rotation, scaleData[0], scaleData[1])
        viewParent?.invalidate()
    }
}
