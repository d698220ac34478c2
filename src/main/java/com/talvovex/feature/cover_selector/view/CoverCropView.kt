/*
 * Shows a cover bitmap behind a fixed rounded crop frame, lets the user pan and pinch-zoom it, and
 * exports the framed region as a new bitmap. The first onDraw after a bitmap is set builds the
 * crop rectangle, a copy of the bitmap scaled to cover it, and a starting translation in
 * imageMatrix. Touches go to a ScaleGestureDetector handled by onScale and a GestureDetector
 * handled by CoverScrollListener. Both edit imageMatrix, and each touch triggers a redraw.
 * getCoverCropImage renders the view without the mask and cuts out the crop rectangle.
 */
package com.talvovex.feature.cover_selector.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import app.sysinfo.DimenUtil

import com.uc.util.BitmapFactoryUtils
import com.alrivik.ui.resource.ResourceUtil

class CoverCropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): View(context, attrs), ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    /** 待裁切的封面原图 */
    private var coverBitmap: Bitmap? = null

    /** 裁切框边界 */
    private lateinit var cropRect: RectF

    /**
     * This scaled copy is what gets drawn each frame. bitmapWidth and bitmapHeight hold its size
     * and are the untransformed bounds that getMatrixRectF maps.
     */
    private var scaledBitmap: Bitmap? = null
    private var bitmapWidth = 0
    private var bitmapHeight = 0
    /**
     * Set once the frame, the scaled copy and the starting matrix exist. Touches are ignored until
     * then, and setup in onDraw is skipped afterwards.
     */
    private var matrixReady = false
    /**
     * Cleared only while getCoverCropImage draws the view, so the export holds no dimming or
     * border.
     */
    private var showMask = true
    private var imageMatrix = Matrix()
    private val cropPath = Path()

    /**
     * Used with drawPaint inside a clip, so it fills everything outside the frame with translucent
     * black; the stroke settings do not limit that fill.
     */
    private val maskPaint = Paint().apply {
        this.color = Color.parseColor("#80000000")
        this.strokeWidth = ResourceUtil.dpToPixel(2.0f)
        this.style = Paint.Style.STROKE
        this.isAntiAlias = true
        this.flags = Paint.ANTI_ALIAS_FLAG
    }
    private val borderPaint = Paint().apply {
        this.color = Color.WHITE
        this.strokeWidth = ResourceUtil.dpToPixel(2.0f)
        this.style = Paint.Style.STROKE
    }

    /** 背景放缩监听，处理放缩逻辑 */
    private val scaleGestureDetector = ScaleGestureDetector(context, this)

    /** 背景拖动监听，处理拖动逻辑 */
    private val gestureDetector = GestureDetector(context, CoverScrollListener())

    init {
        this.setOnTouchListener(this)
    }

    /**
     * Only stores the reference. The scaled copy and matrix are built from it in onDraw while
     * matrixReady is false.
     */
    fun setCoverBitmap(bitmap: Bitmap?) {
        this.coverBitmap = bitmap
    }

    /**
     * Bounds of the scaled bitmap in view coordinates after the current pan and zoom.
     */
    private fun getMatrixRectF(): RectF {
        val f = RectF(0f, 0f, bitmapWidth.toFloat(), bitmapHeight.toFloat())
        imageMatrix.mapRect(f)
        return f
    }

    /**
     * Needs cropRect, which exists only after onDraw has run with a bitmap; reading the lateinit
     * field earlier throws. The view is drawn synchronously into a view-sized bitmap with showMask
     * off, then the frame's area is copied out with its edges truncated to whole pixels. Returns
     * null if the view-sized bitmap is null.
     */
    fun getCoverCropImage(): Bitmap? {
        val image = BitmapFactoryUtils.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
        return image?.let {
            val canvas = Canvas(it)
            showMask = false
            invalidate()
            this.draw(canvas)
            showMask = true
            invalidate()
            BitmapFactoryUtils.createTransformedBitmap(
                it,
                cropRect.left.toInt(),
                cropRect.top.toInt(),
                cropRect.width().toInt(),
                cropRect.height().toInt(),
                null,
                false
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (coverBitmap == null) return
        if (!matrixReady) {
            // The frame is inset 12dp left and right, starts 172dp from the top and is 468dp tall.
            cropRect = RectF(
                ResourceUtil.dpToPixel(12f),
                ResourceUtil.dpToPixel(172f),
                this.width + ResourceUtil.dpToPixel(12f) - ResourceUtil.dpToPixel(12f) * 2,
                ResourceUtil.dpToPixel(172f) + DimenUtil.dpToPx(468f)
            )
            val originWidth = cropRect.width()
            val originHeight = cropRect.height()
            // Takes the larger of the two ratios so the copy covers the frame on both axes. For a
            // 300x468 frame and a 600x600 bitmap the ratios are 0.5 and 0.78, giving a 468x468
            // copy. If no copy results, drawing stops and setup is retried on the next frame.
            scaledBitmap = run {
                coverBitmap?.let {
                    val matrix = Matrix()
                    val bmWidth = it.width
                    val bmHeight = it.height
                    var scale = originWidth / bmWidth
                    val scaleHeight = originHeight / bmHeight
                    if (!(scale > scaleHeight)) scale = scaleHeight
                    matrix.postScale(scale,scale)
                    BitmapFactoryUtils.createTransformedBitmap(it, 0, 0, bmWidth, bmHeight, matrix, true)
                }
            } ?: return
            bitmapWidth = scaledBitmap!!.width
            bitmapHeight = scaledBitmap!!.height
            // Centers the copy horizontally in the view, using integer division.
            val dx = if (this.width > bitmapWidth) {
                (this.width - bitmapWidth)/2
            } else 0
            // Places the copy 172dp down, minus half of the height by which it exceeds the frame,
            // which centers it vertically on the frame.
            val dy = if (this.height > bitmapHeight) {
                DimenUtil.dpToPx(172f) - (bitmapHeight - cropRect.height())/2
            } else 0f
            imageMatrix.reset()
            imageMatrix.postTranslate(dx.toFloat(), dy)
            matrixReady = true
        }
        canvas.save()
        canvas.concat(imageMatrix)
        canvas.drawBitmap(scaledBitmap!!, 0f, 0f, null)
        canvas.restore()
        // Clipping to the difference of the rounded frame dims only the outside. The border is
        // stroked after restore so it is not clipped away.
        if (showMask) {
            canvas.save()
            cropPath.reset()
            cropPath.addRoundRect(cropRect, ResourceUtil.dpToPixel(12f), ResourceUtil.dpToPixel(12f), Path.Direction.CW)
            canvas.clipPath(cropPath, Region.Op.DIFFERENCE)
            canvas.drawPaint(maskPaint)
            canvas.restore()
            canvas.drawPath(cropPath, borderPaint)
        }
    }

    /**
     * currentScale starts at 1 because setup only translates, so zoom is measured against the
     * starting cover fit. Zooming in is always applied, and zooming out only above 1. A step that
     * would drop below 1 is cut to land on 1: at 1.2 with factor 0.5, scale becomes 1/1.2, about
     * 0.83.
     */
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        var scale = detector.scaleFactor
        val values = FloatArray(9)
        imageMatrix.getValues(values)
        val currentScale = values[Matrix.MSCALE_X]
        if (scale > 1f || (currentScale > 1f && scale < 1f)) {
            if (scale * currentScale < 1f) scale = 1f / currentScale
            imageMatrix.postScale(scale, scale, detector.focusX, detector.focusY)
            var dx = 0f
            var dy = 0f
            // f is taken once, right after scaling; translation does not change its size, so the
            // later size checks can still use it. When the image is wider than the view, a gap at
            // either side is closed; when it is narrower, it is centered.
            val f = getMatrixRectF()
            val width = this.width.toFloat()
            val height = this.height.toFloat()
            if (f.width() >= width) {
                if (f.left > 0f) dx = -f.left
                if (f.right < width) dx = width - f.right
            }
            if (f.height() >= height) {
                if (f.top > 0f) dy = -f.top
                if (f.bottom < height) dy = height - f.bottom
            }
            if (f.width() < width) dx = width * 0.5f - f.right + f.width() * 0.5f
            if (f.height() < height) dy = height * 0.5f - f.bottom + f.height() * 0.5f
            imageMatrix.postTranslate(dx, dy)

            // If the image is smaller than the frame on either axis, it is scaled up about the
            // view origin by the larger shortfall ratio.
            var scaleX = 0f
            var scaleY = 0f
            if (f.width() < cropRect.width()) scaleX = cropRect.width()/f.width()
            if (f.height() < cropRect.height()) scaleY = cropRect.height()/f.height()
            if (scaleX > 0 || scaleY > 0) {
                val imageScale = if (scaleX > scaleY) scaleX else scaleY
                imageMatrix.postScale(imageScale, imageScale)
            }
        }
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
    }

    /**
     * Consumes every event so that both detectors see the whole gesture, and redraws after each
     * one.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!matrixReady) return true
        scaleGestureDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        invalidate()
        return true
    }

    private inner class CoverScrollListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // distanceX and distanceY are the old position minus the new, hence the negation. The
            // image is then pushed back to cover the frame: if its bottom sits 40px above the
            // frame's bottom, dy is 40. Bottom is checked before top, so an image shorter than the
            // frame gets its bottom aligned.
            imageMatrix.postTranslate(-distanceX, -distanceY)
            val f = getMatrixRectF()
            val dy = if (f.bottom < cropRect.bottom) cropRect.bottom - f.bottom else if (f.top > cropRect.top) cropRect.top - f.top else 0f
            val dx = if (f.right < cropRect.right) cropRect.right - f.right else if (f.left > cropRect.left) cropRect.left - f.left else 0f
            imageMatrix.postTranslate(dx, dy)
            return true
        }
    }
}
