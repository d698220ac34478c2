/*
 * Adapts the shared CropImageView to the CropView interface and returns itself as the view, draw
 * listener and touch helper. Init fixes a free-form crop with the overlay, frame lines and handles
 * always visible. Cropping runs through CropImageLoader, and its outcome is reduced to a true or
 * false callback. Frame gestures are forwarded to a CropFrameCallback. An optional shadow drawer
 * is painted over the bitmap on each frame draw, and a layout listener excludes the whole view
 * from system gestures on Android 10 and later.
 */
package com.alrivik.feature.aichat.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.View
import android.webkit.ValueCallback
import app.image.callback.GestureListener
import app.image.callback.LoadCallback
import com.bririlin.browser.R
import com.alrivik.feature.study.cropview.CropImageLoader
import com.alrivik.feature.study.cropview.CropImageView
import com.alrivik.feature.study.edit.topiccrop.CropView
import com.alrivik.feature.study.edit.topiccrop.CropView.CropFrameCallback
import com.alrivik.feature.study.edit.topiccrop.CropView.ShadowRectDrawer
import com.alrivik.feature.study.main.paint.widget.paint.ViewDrawListener
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import gesture4.TouchHelper

internal class PrivateCropView(context: Context?) : CropImageView(context), CropView, ViewDrawListener, TouchHelper {
    /**
     * Stays null until setShadowRectDrawer is called; while it is null, drawFrame paints only the
     * bitmap.
     */
    private var shadowDrawer: ShadowRectDrawer? = null

    init {
        setCropMode(CropMode.FREE)
        setGuideShowMode(ShowMode.NOT_SHOW)
        setHandleShowMode(ShowMode.SHOW_ALWAYS)
        setOverlayShowMode(ShowMode.SHOW_ALWAYS)
        setRectLineShowMode(ShowMode.SHOW_ALWAYS)
        setOverlayColor(0x4D000000.toInt())
        setMinOffset(0F)
        setHandleColor(Color.WHITE)
        setCustomRectDrawer(CropRectDrawer())
        setMinFrameSizeInDp(4)
        setAnimationEnabled(false)
        setHandleSizeInDp(10)
        setTouchPaddingInDp(5)

        val paddingH = DimenUtil.dp(4f)
        val paddingV = DimenUtil.dp(10f)
        setPadding(paddingH, paddingV, paddingH, paddingV)
        setMaxSize(DimenUtil.screenSize(), DimenUtil.screenSize())
        setCornerBitmap(
            ResourceUtil.loadBitmap(
                "study_edit_left_top_corner.png",
                DimenUtil.dp(16F),
                DimenUtil.dp(16F),
                null,
                false,
                false
            )
        )
        // Registered once here, the listener recomputes the exclusion area on every layout change.
        addOnLayoutChangeListener(GestureExclusionListener(this))
    }

    override fun getView(): View {
        return this
    }

    override fun getViewDrawListener(): ViewDrawListener {
        return this
    }

    override fun getTouchHelper(): TouchHelper {
        return this
    }

    /**
     * Passes the bitmap, the optional initial frame and the rotation to a loader bound to this
     * view. SaveResultCallback then turns the loader's success into true and any error into false.
     */
    override fun cropBitmap(
        bitmap: Bitmap,
        initialFrame: RectF?,
        rotation: Int,
        callback: ValueCallback<Boolean>
    ) {
        val cropImageLoader = CropImageLoader(this, bitmap)
        cropImageLoader.setInitialFrame(initialFrame)
        cropImageLoader.setRotation(rotation)
        cropImageLoader.load(SaveResultCallback(callback))
    }

    /**
     * Show and hide switch the overlay, frame lines and handles together; show restores the
     * SHOW_ALWAYS modes that init sets.
     */
    override fun show() {
        setOverlayShowMode(ShowMode.SHOW_ALWAYS)
        setRectLineShowMode(ShowMode.SHOW_ALWAYS)
        setHandleShowMode(ShowMode.SHOW_ALWAYS)
    }

    override fun hide() {
        setOverlayShowMode(ShowMode.NOT_SHOW)
        setRectLineShowMode(ShowMode.NOT_SHOW)
        setHandleShowMode(ShowMode.NOT_SHOW)
    }

    /**
     * The angle is truncated toward zero, so 89.9 is returned as 89.
     */
    override fun getImageRotation(): Int {
        return angle.toInt()
    }

    override fun getTouchX(): Float {
        return lastX
    }

    override fun getTouchY(): Float {
        return lastY
    }

    /**
     * Only drawFrame does visible work here; the back and front hooks return false.
     */
    private inner class CropRectDrawer : CropImageView.FrameDrawer {
        private var handleBitmap: Bitmap?

        init {
            val borderPaint = Paint()
            RectF()
            borderPaint.style = Paint.Style.STROKE
            val density = ResourceUtil.density
            borderPaint.setStrokeWidth(DimenUtil.dp(1.0f).toFloat())
            borderPaint.color = -15903745

            // 拖动点
            val drawable = ResourceUtil.getDrawable(R.drawable.crop_topic_window_handle)
            if (drawable is BitmapDrawable) {
                handleBitmap = drawable.bitmap
                Rect(0, 0, handleBitmap!!.width, handleBitmap!!.height)
            } else {
                handleBitmap = null
            }
            ResourceUtil.cornerRadius(8.0f)
        }

        override fun drawFrameBack(canvas: Canvas, rect: RectF): Boolean {
            return false
        }

        override fun drawFrameFront(canvas: Canvas, rect: RectF): Boolean {
            return false
        }

        /**
         * Draws the prepared bitmap with the given matrix and paint, then draws the shadow with
         * the same matrix so it lines up with the image. Returns true in every case.
         */
        override fun drawFrame(
            canvas: Canvas,
            preBitmap: Bitmap,
            matrix: Matrix,
            borderPaint: Paint
        ): Boolean {
            canvas.drawBitmap(preBitmap, matrix, borderPaint)
            val shadowDrawer = this@PrivateCropView.shadowDrawer
            shadowDrawer?.draw(canvas, matrix)
            return true
        }
    }

    /**
     * Wraps the callback so base-class gestures reach it: press maps to onFrameShown, drag to
     * onFrameMoved, fling to onFrameReleased and release to onFrameHidden. A null callback is
     * still wrapped, and its events are then dropped.
     */
    override fun setCropFrameCallback(callback: CropFrameCallback?) {
        super.setCropFrameCallback(CropFrameListener(callback))
    }

    private class CropFrameListener constructor(private val frameCallback: CropFrameCallback?) : GestureListener {
        override fun onDrag(ratioX: Float, ratioY: Float) {
            frameCallback?.onFrameMoved(ratioX, ratioY)
        }

        override fun onRelease() {
            frameCallback?.onFrameHidden()
        }

        override fun onPress(ratioX: Float, ratioY: Float) {
            frameCallback?.onFrameShown(ratioX, ratioY)
        }

        override fun onFling(edgeX: Float, edgeY: Float) {
            frameCallback?.onFrameReleased(edgeX, edgeY)
        }
    }

    /**
     * Uses the crop view's current size rather than the layout bounds passed in, and reuses a
     * single Rect.
     */
    private class GestureExclusionListener(private val cropView: CropImageView) :
        View.OnLayoutChangeListener {
        private val exclusionRect = Rect()

        override fun onLayoutChange(
            v: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            val width = cropView.width
            val height = cropView.height
            // This is the operator form of set(0, 0, width, height), which covers the whole view
            // in its own coordinates.
            exclusionRect[0, 0, width] = height
            // systemGestureExclusionRects exists only from API 29, so older devices skip this
            // step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                cropView.systemGestureExclusionRects = listOf(exclusionRect)
            }
        }
    }

    /**
     * The Throwable is discarded, so callers learn only that the crop failed.
     */
    private class SaveResultCallback(private val callback: ValueCallback<Boolean>) : LoadCallback {
        override fun onSuccess() {
            callback.onReceiveValue(true)
        }

        override fun onError(t: Throwable) {
            callback.onReceiveValue(false)
        }
    }

    /**
     * Replaces any earlier drawer; the next drawFrame call uses it.
     */
    override fun setShadowRectDrawer(shadowDrawer: ShadowRectDrawer) {
        this.shadowDrawer = shadowDrawer
    }
}
