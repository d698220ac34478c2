/*
 * Keeps an editable sticker's placement in an android Matrix, maps the sticker's four corners and
 * center through it, and draws a focused sticker's padded border with a circular delete button.
 * initUpdate or postUpdate rebuilds the matrix and point arrays from width and height, then
 * applies translate, scale and rotate. Each of those posts onto the matrix and refreshes
 * mDstPoints and mMidPointF, and later scales and rotations pivot on that center. Subclasses react
 * through updatePosition and updateScaleAndRotation. Two helpers convert between canvas pixels and
 * a -1..1 image space inside the letterboxed preview area read from PreviewSizeManager.
 */
package com.brarelor.canvas.sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import app.sysinfo.DimenUtil
import com.brarelor.canvas.PreviewSizeManager
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.alrivik.ui.resource.ResourceUtil
import kotlin.math.atan2
import kotlin.math.sqrt

abstract class LNBaseSticker(protected var context: Context) : ISupportOperation {
    protected var mMode = 0

    /**
     * 初始化
     *
     * @param isUpdatePosition 平移之后是否调用updatePosition
     */
    fun initUpdate(isUpdatePosition: Boolean) {
        // A fresh matrix drops all earlier transforms; width and height must already be positive,
        // or translate and scale below return early and nothing gets mapped.
        matrix = Matrix()


        /*
         * 图片中的x和y坐标和图片的长宽有关，按照左上角(0, 0)，
         * 右上角(width, 0)，右下角(width, height),
         * 左下角(0, height)的顺序放入数组中，最后是中心点。
         */
        mSrcPoints = floatArrayOf(
            0f, 0f, // 1
            width.toFloat(), 0f, // 2
            width.toFloat(), height.toFloat(), // 3
            0f, height.toFloat(), // 4
            (width / 2).toFloat(), (height / 2).toFloat() // 中心点
        )
        // The clone gives mDstPoints the same 10-float length, which matrix.mapPoints in
        // updatePoints needs to write into it.
        mDstPoints = mSrcPoints.clone()
        stickerBitmapBound = RectF(0f, 0f, width.toFloat(), height.toFloat())
        delBitmapBound = RectF(
            0f, 0f, closeWidth.toFloat(),
            closeHeight.toFloat()
        )
        // 注意：一定要先Translate，再scale。
        translate(left.toFloat(), top.toFloat(), isUpdatePosition)
        // A 1.0 scale leaves the matrix as it is, but it still runs updatePoints and the
        // updateScaleAndRotation callback.
        scale(1.0f, 1.0f)

        circlePaint = Paint()
        circlePaint!!.style = Paint.Style.FILL
        circlePaint!!.color = Color.LTGRAY
        circlePaint!!.isAntiAlias = true
        circlePaint!!.color = Color.DKGRAY
        xPaint = Paint()
        xPaint!!.style = Paint.Style.STROKE
        xPaint!!.color = Color.WHITE
        xPaint!!.strokeWidth = DimenUtil.dpToPxInt(2f).toFloat()
        xPaint!!.isAntiAlias = true
    }

    //x,y的坐标已经转换，是中间点
    fun isNeedTouch(): Boolean {
        // Only the true/false result is used: it reports whether the mapped center lies inside the
        // displayed preview rectangle, and mappedPoints is discarded.
        val mappedPoints = FloatArray(2)
        val surfacePostion = IntArray(2)
        // The center is truncated to whole pixels before the bounds check.
        surfacePostion[0] = mMidPointF.x.toInt()
        surfacePostion[1] = mMidPointF.y.toInt()
        if (!convertScreenToImageCoordinates(surfacePostion, mappedPoints)) {
            return false
        }
        return true
    }

    /**
     * Maps image space, where x runs -1 (left) to 1 (right) and y runs 1 (top) to -1 (bottom),
     * into canvas pixels inside the aspect-fit preview area; results are truncated by toInt.
     */
    protected fun convertImageToScreenCoordinates(position: FloatArray, surfacePostion: IntArray) {
        val canvasWidth = PreviewSizeManager.getInstance().canvasWidth
        val canvasHeight = PreviewSizeManager.getInstance().canvasHeight

        // Camera image size
        val cameraWidth = PreviewSizeManager.getInstance().previewWidth
        val cameraHeight = PreviewSizeManager.getInstance().previewHeight

        // Camera aspect ratio
        val cameraAspectRatio = cameraWidth.toFloat() / cameraHeight

        // Canvas aspect ratio
        val canvasAspectRatio = canvasWidth.toFloat() / canvasHeight
        var displayedWidth: Float
        var displayedHeight: Float

        // Compare aspect ratios and adjust the size accordingly
        if (cameraAspectRatio > canvasAspectRatio) {
            displayedWidth = canvasWidth.toFloat()
            displayedHeight = displayedWidth / cameraAspectRatio
        } else {
            displayedHeight = canvasHeight.toFloat()
            displayedWidth = cameraAspectRatio * displayedHeight
        }

        // Calculate the padding for the camera image within the canvas
        val horizontalPadding = (canvasWidth - displayedWidth) / 2f
        val verticalPadding = (canvasHeight - displayedHeight) / 2f
        var img_position = position[0]
        // Map the coordinates
        val x = horizontalPadding + ((img_position + 1f) / 2f) * displayedWidth
        // y is flipped so that +1 is the top edge of the displayed area.
        val y = verticalPadding + ((1f - position[1]) / 2f) * displayedHeight
        surfacePostion[0] = x.toInt()
        surfacePostion[1] = y.toInt()
    }

    /**
     * Inverse of convertImageToScreenCoordinates, using the same aspect-fit area; it writes
     * img_position only when it returns true.
     */
    protected fun convertScreenToImageCoordinates(surfacePostion: IntArray, img_position: FloatArray): Boolean {
        val canvasWidth = PreviewSizeManager.getInstance().canvasWidth
        val canvasHeight = PreviewSizeManager.getInstance().canvasHeight

        // Camera image size
        val cameraWidth = PreviewSizeManager.getInstance().previewWidth
        val cameraHeight = PreviewSizeManager.getInstance().previewHeight

        // Camera aspect ratio
        val cameraAspectRatio = cameraWidth.toFloat() / cameraHeight

        // Canvas aspect ratio
        val canvasAspectRatio = canvasWidth.toFloat() / canvasHeight
        var displayedWidth: Float
        var displayedHeight: Float

        // Compare aspect ratios and adjust the size accordingly
        if (cameraAspectRatio > canvasAspectRatio) {
            displayedWidth = canvasWidth.toFloat()
            displayedHeight = displayedWidth / cameraAspectRatio
        } else {
            displayedHeight = canvasHeight.toFloat()
            displayedWidth = cameraAspectRatio * displayedHeight
        }

        // Calculate the padding for the camera image within the canvas
        val horizontalPadding = ((canvasWidth - displayedWidth) / 2f)
        val verticalPadding = ((canvasHeight - displayedHeight) / 2f)
        // Points in the padding bands return false and leave img_position untouched; the area's
        // edges count as inside. Example with the sizes above: (540, 240) maps to (0, 1), while
        // (540, 239) returns false.
        if (surfacePostion[0] < horizontalPadding || surfacePostion[0] > horizontalPadding + displayedWidth ||
            surfacePostion[1] < verticalPadding || surfacePostion[1] > verticalPadding + displayedHeight) return false
        // Map the coordinates
        val x = ((surfacePostion[0] - horizontalPadding) / displayedWidth) * 2f - 1f
        val y = 1f - ((surfacePostion[1] - verticalPadding) / displayedHeight) * 2f
        img_position[0] = x
        img_position[1] = y
        return true
    }

    //LNBaseSticker中实现的自身的边框和删除按钮显示
    override fun onDraw(canvas: Canvas, paint: Paint) {
        // Nothing is drawn unless the sticker has a positive size and has focus.
        if (this.width > 0 && this.height > 0 && this.isFocus) {
            canvas.save()
            val mDstPoints: FloatArray = this.mDstPoints.clone()

            val v = FloatArray(9)
            matrix.getValues(v)
            // Each scale factor is the length of one matrix column, so a rotation does not change
            // it.
            val scaleX2 = sqrt((v[0] * v[0] + v[3] * v[3]).toDouble()).toFloat()
            val scaleY2 = sqrt((v[1] * v[1] + v[4] * v[4]).toDouble()).toFloat()
            // For a matrix built with postRotate(θ), MSKEW_X holds -sinθ·s and MSCALE_X holds
            // cosθ·s, so this yields -θ, and canvas.rotate(-rotation) turns the canvas back by +θ.
            val rotation = Math.toDegrees(
                atan2(
                    v[Matrix.MSKEW_X].toDouble(),
                    v[Matrix.MSCALE_X].toDouble()
                )
            )
                .toFloat()
            // The canvas is moved into the sticker's local frame, so the border is drawn from the
            // untransformed mSrcPoints and PADDING scales along with the sticker.
            canvas.translate(v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y])
            canvas.scale(scaleX2, scaleY2)
            canvas.rotate(-rotation)
            // Four border lines join the corners after each is pushed PADDING outward, clockwise
            // from the top-left.
            canvas.drawLine(
                mSrcPoints.get(0) - PADDING, mSrcPoints.get(1) - PADDING,
                mSrcPoints.get(2) + PADDING, mSrcPoints.get(3) - PADDING, paint
            )
            canvas.drawLine(
                mSrcPoints.get(2) + PADDING,
                mSrcPoints.get(3) - PADDING,
                mSrcPoints.get(4) + PADDING,
                mSrcPoints.get(5) + PADDING,
                paint
            )
            canvas.drawLine(
                mSrcPoints.get(4) + PADDING,
                mSrcPoints.get(5) + PADDING,
                mSrcPoints.get(6) - PADDING,
                mSrcPoints.get(7) + PADDING,
                paint
            )
            canvas.drawLine(
                mSrcPoints.get(6) - PADDING,
                mSrcPoints.get(7) + PADDING,
                mSrcPoints.get(0) - PADDING,
                mSrcPoints.get(1) - PADDING,
                paint
            )
            // The delete circle is centered on the padded top-right corner.
            circleCenterX = mSrcPoints.get(2) + PADDING
            circleCenterY = mSrcPoints.get(3) - PADDING
            // This bound is in untransformed sticker coordinates, not screen coordinates. It
            // matches the circle's square bound.
            delBitmapBound.set(
                circleCenterX - circleRadius,
                circleCenterY - circleRadius,
                circleCenterX + circleRadius,
                circleCenterY + circleRadius
            )
            canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, circlePaint!!)

            // 绘制 X 标志
            val xPath = Path()
            // Each arm of the X spans half the radius to either side of the center.
            val xOffset = circleRadius * 0.5f // X 的大小
            xPath.moveTo(circleCenterX - xOffset, circleCenterY - xOffset)
            xPath.lineTo(circleCenterX + xOffset, circleCenterY + xOffset)
            xPath.moveTo(circleCenterX + xOffset, circleCenterY - xOffset)
            xPath.lineTo(circleCenterX - xOffset, circleCenterY + xOffset)
            canvas.drawPath(xPath, xPaint!!)
            canvas.restore()
        }
    }

    /**
     * Rebuilds the whole placement from absolute values on a fresh matrix, so repeated calls do
     * not pile up transforms.
     */
    fun postUpdate(
        rotation: Float, scaleX: Float, scaleY: Float, transX: Float, transY: Float, width: Int,
        height: Int
    ) {
        matrix = Matrix()

        // The paints are created here only when initUpdate has not made them already.
        if (circlePaint == null) {
            circlePaint = Paint()
            circlePaint!!.style = Paint.Style.FILL
            circlePaint!!.color = Color.LTGRAY
            circlePaint!!.isAntiAlias = true
            circlePaint!!.color = Color.DKGRAY
        }
        if (xPaint == null) {
            xPaint = Paint()
            xPaint!!.style = Paint.Style.STROKE
            xPaint!!.color = Color.WHITE
            xPaint!!.strokeWidth = DimenUtil.dpToPxInt(2f).toFloat()
            xPaint!!.isAntiAlias = true
        }
        // Size is stored before the transforms because translate, scale and rotate all do nothing
        // while width or height is 0 or less.
        this.width = width
        this.height = height

        /*
         * 图片中的x和y坐标和图片的长宽有关，按照左上角(0, 0)，
         * 右上角(width, 0)，右下角(width, height),
         * 左下角(0, height)的顺序放入数组中，最后是中心点。
         */
        mSrcPoints = floatArrayOf(
            0f, 0f,  // 1
            width.toFloat(), 0f,  // 2
            width.toFloat(), height.toFloat(),  // 3
            0f, height.toFloat(),  // 4
            (width / 2).toFloat(), (height / 2).toFloat() // 中心点
        )
        mDstPoints = mSrcPoints.clone()
        stickerBitmapBound = RectF(
            0f, 0f, width.toFloat(),
            height.toFloat()
        )
        delBitmapBound = RectF(
            0f, 0f, closeWidth.toFloat(),
            closeHeight.toFloat()
        )

        // 注意：一定要先Translate，再scale。
        translate(transX, transY, true)
        scale(scaleX, scaleY)
        // The angle is negated, so a rotation value read back the way onDraw reads it (the
        // negative of the posted angle) recreates the same rotation about the center.
        rotate(-rotation)
    }

    var node: TextNode? = null
        protected set

    var nodeId: String = ""
        protected set
    @JvmField
    var isFocus: Boolean = false
    var listener: OnStickerChangeListener? = null


    /**
     * Ten floats: corners top-left, top-right, bottom-right, bottom-left, then a center whose
     * halves use integer division (width 5 gives 2).
     */
    protected var mSrcPoints: FloatArray = floatArrayOf() // 初始的坐标
    /**
     * Same layout as mSrcPoints after mapping through matrix; index 8 and 9 hold the mapped
     * center.
     */
    protected var mDstPoints: FloatArray = floatArrayOf() // 变换之后的坐标
    var matrix: Matrix = Matrix()

    var stickerBitmapBound: RectF? = null
        private set
    protected var centerX = 0
    protected var left // 初始的位置
            = 0
    protected var centerY = 0
    protected var top = 0
    /**
     * width and height must be positive for any transform or drawing in this class to take effect.
     */
    protected var width = 0
    protected var height = 0

    var delBitmapBound: RectF = RectF()
        private set
    /**
     * The delete button's square side is the circle's diameter, truncated to an Int.
     */
    val closeWidth: Int
        get() = (circleRadius * 2).toInt()
    val closeHeight: Int
        get() = (circleRadius * 2).toInt()


    /**
     * Mapped sticker center, used as the pivot for scale and rotate; only updatePoints refreshes
     * it.
     */
    protected var mMidPointF: PointF = PointF()

    protected var mLastSinglePoint: PointF = PointF()


    var circleCenterX: Float = 0f
        private set
    var circleCenterY: Float = 0f
        private set

    private var circlePaint: Paint? = null

    private var xPaint: Paint? = null

    // 删除按钮圆的半径
    private val circleRadius: Float


    init {
        // The radius is fixed at construction as 10dp in pixels.
        circleRadius = ResourceUtil.dpToPx(10f).toFloat()
    }

    // 平移后的位置更新，由子类实现
    open fun updatePosition() {
    }

    override fun translate(dx: Float, dy: Float, isUpdatePosition: Boolean) {
        if (this.width <= 0 || this.height <= 0) return
        // postTranslate applies after the existing transforms, so dx and dy are screen-space
        // offsets.
        matrix.postTranslate(dx, dy)
        updatePoints()

        if (isUpdatePosition) {
            updatePosition()
        }
    }

    protected fun updatePoints() {
        if (this.width <= 0 || this.height <= 0) return
        matrix.mapPoints(mDstPoints, mSrcPoints)
        // Copies the mapped center, with x from index 8 and y from index 9, into mMidPointF.
        mMidPointF[mDstPoints[8]] = mDstPoints[9]
    }

    protected open fun updateScaleAndRotation() // 每次缩放和旋转之后回调
    {
    }

    override fun scale(sx: Float, sy: Float) {
        if (this.width <= 0 || this.height <= 0) return
        // Scaling about the current mapped center keeps that center fixed on screen.
        matrix.postScale(sx, sy, mMidPointF.x, mMidPointF.y)
        updatePoints()
        updateScaleAndRotation()
    }


    override fun rotate(degrees: Float) {
        if (this.width <= 0 || this.height <= 0) return
        // Rotating about the mapped center turns the sticker in place without moving its center.
        matrix.postRotate(degrees, mMidPointF.x, mMidPointF.y)

        updatePoints()
        updateScaleAndRotation()
    }

    companion object {
        const val MODE_NONE: Int = 0
        const val MODE_SINGLE: Int = 1
        const val MODE_MULTIPLE: Int = 2

        // 边框和图片内容的间距
        val PADDING = DimenUtil.dpToPxInt(15f)
    }
}
