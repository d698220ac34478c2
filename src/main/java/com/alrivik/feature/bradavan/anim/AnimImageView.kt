/*
 * Draws a picture's bitmap while animating its position, scale and clip region. The entry's
 * PicInfo selects a crop handler, which fills the shared AnimParams once the viewer window has a
 * non-zero size. setAnimProgress then blends each start value toward its end value and pushes the
 * results into the view's translation, scale and clip rectangle. onMeasure sizes the view from
 * AnimParams.srcRect, and onDraw paints only the current clip area.
 */
package com.alrivik.feature.bradavan.anim

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.feature.bradavan.model.CropType
import com.alrivik.feature.bradavan.model.PicInfo

@SuppressLint("ViewConstructor")
class AnimImageView(
    context: Context,
    val bradaVanContext: BradaVanContext,
    val bradaVanVModel: BradaVanVModel
) : View(context) {

    var bitmap: Bitmap? = null
    val animParams = AnimParams()
    lateinit var cropHandler: AnimationUpdateListener
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    init {
        // Runs during construction, so the lateinit cropHandler is assigned before refresh or
        // setAnimProgress can read it.
        setPicInfo(bradaVanContext.picInfoSource?.picInfo)
    }

    /**
     * Defers the crop calculation until the window is measured and runs it only while hasSet is
     * false; a zero width or height returns without doing anything.
     */
    private fun applyCropIfSized() {
        if (!animParams.hasSet) {
            if (bradaVanVModel.bradaVanWindow.width == 0 || bradaVanVModel.bradaVanWindow.height == 0) {
                return
            }
            cropHandler.onAnimationUpdate(
                animParams,
                bradaVanVModel.bradaVanWindow.width,
                bradaVanVModel.bradaVanWindow.height
            )
            // 因为压缩了，要刷新宽高
            requestLayout()
            // pivotX，pivotY都重置
            pivotX = 0F
            // With the pivot at the origin, scaling grows from the top-left corner, which matches
            // how the translation values are applied.
            pivotY = 0F
        }
    }

    fun refresh() {
        applyCropIfSized()
    }

    /**
     * 矫正canvas的位移，缩放
     */
    fun syncWithLayer(picLayer: View) {
        // Folds the layer's current transform into the end state. Both axes use the layer's
        // scaleX. For example, with scaleX 0.5 and endWidth 1000, endTransX gains (1 - 0.5) / 2 ×
        // 1000 = 250 plus the layer's translation. The current values are set to the end values,
        // so the view matches the layer at once.
        animParams.endScale *= picLayer.scaleX
        animParams.currentScale = animParams.endScale
        animParams.endTransX = animParams.endTransX + picLayer.translationX + (1 - picLayer.scaleX) / 2F * animParams.endWidth
        animParams.currentTransX = animParams.endTransX
        animParams.endTransY = animParams.endTransY + picLayer.translationY + (1 - picLayer.scaleX) / 2F * animParams.endHeight
        animParams.currentTransY = animParams.endTransY
    }

    override fun onDraw(canvas: Canvas) {
        if (bitmap != null && animParams.srcRect != null && animParams.dstRect != null) {
            canvas.save()
            // The same rectangle serves as source and destination, so the bitmap is drawn unscaled
            // and only the part inside the current clip appears.
            canvas.drawBitmap(
                bitmap!!,
                animParams.currentClipRect!!,
                animParams.currentClipRect!!,
                paint
            )
            canvas.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Once srcRect exists it decides the size regardless of the parent's measure specs.
        if (animParams.srcRect != null) {
            setMeasuredDimension(
                animParams.srcRect?.width() ?: 0,
                animParams.srcRect?.height() ?: 0
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Linear interpolation by progress. For example, startTransX 0, endTransX 200 and progress
     * 0.25 give 50.
     */
    fun setAnimProgress(progress: Float) {
        applyCropIfSized()
        // translate
        animParams.currentTransX =
            animParams.startTransX + (animParams.endTransX - animParams.startTransX) * progress
        animParams.currentTransY =
            animParams.startTransY + (animParams.endTransY - animParams.startTransY) * progress
        translationX = animParams.currentTransX
        translationY = animParams.currentTransY
        // scale
        animParams.currentScale =
            animParams.startScale + (animParams.endScale - animParams.startScale) * progress
        scaleX = animParams.currentScale
        scaleY = animParams.currentScale
        // clip
        if (animParams.currentClipRect != null && animParams.startClipRect != null && animParams.endClipRect != null) {
            // Each clip edge is blended separately and truncated by toInt. This runs only when
            // start, end and current clip rectangles all exist.
            animParams.currentClipRect!!.left =
                (animParams.startClipRect!!.left + (animParams.endClipRect!!.left - animParams.startClipRect!!.left) * progress).toInt()
            animParams.currentClipRect!!.top =
                (animParams.startClipRect!!.top + (animParams.endClipRect!!.top - animParams.startClipRect!!.top) * progress).toInt()
            animParams.currentClipRect!!.right =
                (animParams.startClipRect!!.right + (animParams.endClipRect!!.right - animParams.startClipRect!!.right) * progress).toInt()
            animParams.currentClipRect!!.bottom =
                (animParams.startClipRect!!.bottom + (animParams.endClipRect!!.bottom - animParams.startClipRect!!.bottom) * progress).toInt()
        }
        invalidate()
    }

    fun setPicInfo(picInfo: PicInfo?) {
        val cropType = picInfo?.cropType
        // A TOP crop uses ImageRectParamsFiller and CENTER uses CenterCropAnimParams. Any other
        // type, including a null picInfo, falls back to FitCenterAnimParams.
        cropHandler = when (cropType) {
            CropType.TOP -> ImageRectParamsFiller(picInfo)
            CropType.CENTER -> CenterCropAnimParams(picInfo)
            else -> {
                FitCenterAnimParams(picInfo)
            }
        }
        animParams.reset()
    }

}
